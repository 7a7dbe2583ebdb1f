/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.fleet;

public interface FleetMemberStatusAPI {

	/** The hull left, from 0 to 1. */
	float getHullFraction();
}
