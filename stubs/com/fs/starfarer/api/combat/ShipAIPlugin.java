/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

public interface ShipAIPlugin {
	/** Steers the ship for the frame. */
	void advance(float amount);

	/** Holds the ship's fire for the seconds. */
	void setDoNotFireDelay(float amount);
}
