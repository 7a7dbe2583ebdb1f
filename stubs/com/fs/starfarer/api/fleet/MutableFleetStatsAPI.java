/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the modifiers
 * that apply to a campaign fleet as a whole.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.fleet;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.util.DynamicStatsAPI;

public interface MutableFleetStatsAPI {
	/** Applied to the burn level of the fleet's slowest ship. */
	StatBonus getFleetwideMaxBurnMod();

	/** Multiplies how fast the fleet changes speed; base 1. */
	MutableStat getAccelerationMult();

	/** Stats and bonuses made on request by id. */
	DynamicStatsAPI getDynamic();

	/** Multiplies the stat by the value under the source id for the number of days, then undoes it. */
	void addTemporaryModMult(float value, String source, String desc, float durationDays, MutableStat stat);
}
