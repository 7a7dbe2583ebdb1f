/*
 * Stand-in for the game's modding API (outside code, not served by any registry): stats and
 * bonuses created on request by id.
 */
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;

public interface DynamicStatsAPI {
	MutableStat getStat(String id);

	StatBonus getMod(String id);

	float getValue(String id);

	float getValue(String id, float baseValue);
}
