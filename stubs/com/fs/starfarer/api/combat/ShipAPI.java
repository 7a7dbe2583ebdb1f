/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a ship in
 * combat. Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

public interface ShipAPI extends CombatEntityAPI {
	int getOwner();

	/** A hulk is what is left of a destroyed ship. */
	boolean isHulk();

	boolean isAlive();

	MutableShipStatsAPI getMutableStats();

	/** Combat readiness, 0 to 1. */
	float getCurrentCR();

	void setCurrentCR(float cr);

	/** Order matters: code indexes arrays with "ordinal - 2", FRIGATE being ordinal 2. */
	enum HullSize {
		DEFAULT,
		FIGHTER,
		FRIGATE,
		DESTROYER,
		CRUISER,
		CAPITAL_SHIP,
	}

	ShipHullSpecAPI getHullSpec();
}
