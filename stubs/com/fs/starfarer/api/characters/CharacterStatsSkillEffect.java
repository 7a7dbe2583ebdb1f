/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a skill effect
 * on the stats of the character who has the skill.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

public interface CharacterStatsSkillEffect {
	/** Modifies the stats under the id, for the skill at the level. */
	void apply(MutableCharacterStatsAPI stats, String id, float level);

	/** Takes back the modifications made under the id. */
	void unapply(MutableCharacterStatsAPI stats, String id);
}
