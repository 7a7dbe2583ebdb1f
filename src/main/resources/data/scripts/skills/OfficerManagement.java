/*
 * Adds a flat 2 to the character's officer number under the skill's id, and removes it again by
 * that id.
 */
package data.scripts.skills;

import com.fs.starfarer.api.characters.CharacterStatsSkillEffect;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;

/** The skill "officer_management": the character can lead two officers more. */
public class OfficerManagement implements CharacterStatsSkillEffect {
	public static final float OFFICER_BONUS = 2f;

	public void apply(MutableCharacterStatsAPI stats, String id, float level) {
		// The level is ignored, so the bonus never varies.
		stats.getOfficerNumber().modifyFlat(id, OFFICER_BONUS);
	}

	public void unapply(MutableCharacterStatsAPI stats, String id) {
		stats.getOfficerNumber().unmodify(id);
	}
}
