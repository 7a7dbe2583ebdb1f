/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the combat engine's render layers, drawn in this order.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

public enum CombatEngineLayers {
	PLANET_LAYER,
	BELOW_SHIPS_LAYER,
	ASTEROIDS_LAYER,
	STATION_WEAPONS_LAYER,
	SHIPS_LAYER,
	ABOVE_SHIPS_LAYER,
	ABOVE_SHIPS_AND_MISSILES_LAYER,
	FF_INDICATORS_LAYER,
	JUST_BELOW_WIDGETS,
}
