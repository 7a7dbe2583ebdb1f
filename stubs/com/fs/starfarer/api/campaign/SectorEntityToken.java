/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an entity in the sector.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import org.lwjgl.util.vector.Vector2f;

public interface SectorEntityToken {
	Vector2f getLocation();

	float getRadius();

	public static enum VisibilityLevel {
		COMPOSITION_AND_FACTION_DETAILS,
		COMPOSITION_DETAILS,
		NONE,
		SENSOR_CONTACT,
	}
}
