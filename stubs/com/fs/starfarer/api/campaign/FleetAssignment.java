/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public enum FleetAssignment {
	DEFEND_LOCATION,
	FOLLOW,
	GO_TO_LOCATION,
	HOLD,
	INTERCEPT,
	ORBIT_AGGRESSIVE,
	ORBIT_PASSIVE,
	PATROL_SYSTEM,
	STANDING_DOWN,
}
