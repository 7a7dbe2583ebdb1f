/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a planet or star.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import java.awt.Color;

public interface PlanetAPI extends SectorEntityToken {
	/** For a star, the light colour it gives what it lights; null to use its location's. */
	Color getLightColorOverrideIfStar();

	boolean isGasGiant();

	/** The planet type, the id of its spec. */
	String getTypeId();

	PlanetSpecAPI getSpec();

	/** The type's name, with "planet" after it unless it is a star or gas giant. */
	String getTypeNameWithWorld();
}
