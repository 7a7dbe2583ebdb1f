/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.loading;

public interface FighterWingSpecAPI {

	boolean isAlwaysEscort();

	/** How far from its carrier the wing engages. */
	float getRange();

	String getId();
	float getBaseValue();
}
