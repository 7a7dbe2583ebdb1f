/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a skill effect
 * on a colony.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public interface MarketSkillEffect {
	/** Modifies the market under the id, for the skill at the level. */
	void apply(MarketAPI market, String id, float level);

	/** Takes back the modifications made under the id. */
	void unapply(MarketAPI market, String id);
}
