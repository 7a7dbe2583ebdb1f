/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a ship's modifiable stats.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.util.DynamicStatsAPI;

public interface MutableShipStatsAPI {
	MutableStat getMaxSpeed();

	MutableStat getAcceleration();

	MutableStat getDeceleration();

	MutableStat getMaxTurnRate();

	MutableStat getTurnAcceleration();

	MutableStat getTimeMult();

	DynamicStatsAPI getDynamic();

	MutableStat getMaxBurnLevel();

	MutableStat getMaxCombatReadiness();
}
