/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a character's
 * stats and skills, and the level of one skill. Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

public interface MutableCharacterStatsAPI {
	interface SkillLevelAPI {
	}
}
