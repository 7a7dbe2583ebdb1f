/*
 * Stand-in for the game's modding API (outside code, not served by any registry): how the player
 * character levels up.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.plugins;

public interface LevelupPlugin {
	/** The highest level; no XP raises a character past it. */
	int getMaxLevel();

	/** How many story points the XP of one level gives. */
	int getStoryPointsPerLevel();

	/** The XP a character needs in all to be at the level. */
	long getXPForLevel(int level);

	/** The skill points a character gets on reaching the level. */
	int getPointsAtLevel(int level);

	/** How much bonus XP a point of earned XP uses at the highest level. */
	float getBonusXPUseMultAtMaxLevel();
}
