/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an old-style
 * fleet spawner run by its location.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface SpawnPointPlugin {
	/** Runs each unpaused frame of the location it is in. */
	void advance(SectorAPI sector, LocationAPI location);
}
