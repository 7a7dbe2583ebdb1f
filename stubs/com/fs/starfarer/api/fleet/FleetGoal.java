/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.fleet;

/** What a fleet wants from a battle: to fight it out, or to get away. */
public enum FleetGoal {
	ATTACK,
	ESCAPE,
}
