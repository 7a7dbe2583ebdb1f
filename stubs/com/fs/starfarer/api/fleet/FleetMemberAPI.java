/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a ship in a
 * fleet. Only the members this code calls.
 */
package com.fs.starfarer.api.fleet;

public interface FleetMemberAPI {
	String getId();
}
