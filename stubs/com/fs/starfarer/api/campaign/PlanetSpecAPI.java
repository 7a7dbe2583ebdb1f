/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a planet type's spec.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import java.awt.Color;

public interface PlanetSpecAPI {
	boolean hasTag(String tag);

	boolean isNebulaCenter();

	String getDescriptionId();

	String getName();

	String getPlanetType();

	Color getIconColor();
}
