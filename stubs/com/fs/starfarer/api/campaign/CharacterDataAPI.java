/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the player
 * character's data. Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface CharacterDataAPI {
	/** Whether the player can install the hull mod. */
	boolean knowsHullMod(String modId);
}
