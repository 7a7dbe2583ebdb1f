/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the two sides of
 * a battle.
 */
package com.fs.starfarer.api.mission;

public enum FleetSide {
	PLAYER,
	ENEMY,
}
