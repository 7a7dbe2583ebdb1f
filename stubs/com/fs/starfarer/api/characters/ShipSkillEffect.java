/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a skill effect
 * on the stats of a ship.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

public interface ShipSkillEffect {
	/** Modifies the stats of a ship of the size under the id, for the skill at the level. */
	void apply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id, float level);

	/** Takes back the modifications made under the id. */
	void unapply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id);
}
