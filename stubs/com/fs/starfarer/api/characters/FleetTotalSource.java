/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a skill effect
 * that adds to a fleet-wide total. Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

public interface FleetTotalSource {
	/** The total's line; null when the effect shows none. */
	FleetTotalItem getFleetTotalItem();
}
