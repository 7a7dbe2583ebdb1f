/*
 * Adds a flat bonus to the fleetwide max burn under the skill's id, and removes it again by that
 * id.
 */
package data.scripts.skills;

import com.fs.starfarer.api.characters.FleetStatsSkillEffect;
import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;

/** The skill "navigation": the commander's fleet travels at one burn level more. */
public class Navigation implements FleetStatsSkillEffect {
	public static final float BURN_BONUS = 1f;

	public void apply(MutableFleetStatsAPI stats, String id, float level) {
		// The level is ignored, so the bonus is always 1.
		stats.getFleetwideMaxBurnMod().modifyFlat(id, BURN_BONUS);
	}

	public void unapply(MutableFleetStatsAPI stats, String id) {
		stats.getFleetwideMaxBurnMod().unmodify(id);
	}
}
