/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a skill effect
 * on the stats of the fleet the character commands.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;

public interface FleetStatsSkillEffect {
	/** Modifies the fleet's stats under the id, for the skill at the level. */
	void apply(MutableFleetStatsAPI stats, String id, float level);

	/** Takes back the modifications made under the id. */
	void unapply(MutableFleetStatsAPI stats, String id);
}
