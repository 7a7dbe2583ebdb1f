/*
 * Stand-in for the game's modding API (outside code, not served by any registry): which part of
 * the game is running.
 */
package com.fs.starfarer.api;

public enum GameState {
	TITLE,
	CAMPAIGN,
	COMBAT,
}
