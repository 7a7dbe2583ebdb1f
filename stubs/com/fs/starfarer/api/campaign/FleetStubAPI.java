/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a fleet kept
 * as a light record while it is not simulated.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface FleetStubAPI {
	LocationAPI getContainingLocation();

	void setContainingLocation(LocationAPI location);
}
