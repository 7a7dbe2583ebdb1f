/*
 * Stand-in for the game's modding API (outside code, not served by any registry): what a fleet
 * controlled by the campaign AI has been told to do.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public enum FleetAssignment {
	DELIVER_RESOURCES,
	DELIVER_SUPPLIES,
	DELIVER_FUEL,
	DELIVER_PERSONNEL,
	DELIVER_CREW,
	DELIVER_MARINES,
	RESUPPLY,
	GO_TO_LOCATION,
	GO_TO_LOCATION_AND_DESPAWN,
	PATROL_SYSTEM,
	DEFEND_LOCATION,
	ATTACK_LOCATION,
	RAID_SYSTEM,
	ORBIT_PASSIVE,
	ORBIT_AGGRESSIVE,
	HOLD,
	STANDING_DOWN,
	INTERCEPT,
	FOLLOW,
}
