/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.fleet;

/** What a side fights for in a battle. */
public enum FleetGoal {
	ATTACK,
	ESCAPE,
}
