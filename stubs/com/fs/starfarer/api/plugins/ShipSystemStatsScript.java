/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the script that
 * changes a ship's stats while its system is on.
 */
package com.fs.starfarer.api.plugins;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;

public interface ShipSystemStatsScript {
	enum State {
		IN,
		ACTIVE,
		OUT,
		IDLE,
		COOLDOWN,
	}

	/** Applies the system's effect at the level, 0 to 1, under the id. */
	void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel);

	void unapply(MutableShipStatsAPI stats, String id);
}
