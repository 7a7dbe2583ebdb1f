/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the nebula in combat.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

public interface CombatNebulaAPI {
	interface CloudAPI {
	}

	/** The cloud over the world point, or null. */
	CloudAPI getCloud(float x, float y);

	/** The cloud in the grid cell, or null. */
	CloudAPI getCloud(int x, int y);
}
