/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

/**
 * The layers the campaign map is drawn in, from the bottom up.
 */
public enum CampaignEngineLayers {
	RINGS,
	ASTEROIDS,
	PLANETS,
	ABOVE,
}
