/*
 * Adds a percent bonus to top speed under the skill's id and removes it by the same id.
 */
package data.scripts.skills;

import com.fs.starfarer.api.characters.ShipSkillEffect;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

/** The skill "helmsmanship": the captain's ship is 15% faster. */
public class Helmsmanship implements ShipSkillEffect {
	public static final float SPEED_PERCENT = 15f;

	public void apply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id, float level) {
		// Neither the level nor the hull size is used, so any level gives the full 15.
		stats.getMaxSpeed().modifyPercent(id, SPEED_PERCENT);
	}

	public void unapply(MutableShipStatsAPI stats, ShipAPI.HullSize hullSize, String id) {
		stats.getMaxSpeed().unmodify(id);
	}
}
