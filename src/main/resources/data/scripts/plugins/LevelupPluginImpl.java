/*
 * Answers the level-up queries from constants, with the XP thresholds taken from a table indexed
 * by level.
 */
package data.scripts.plugins;

import com.fs.starfarer.api.plugins.LevelupPlugin;

/**
 * How the player character levels up: levels 1 to 3 at 0, 1000 and 1,000,000 XP, the span past
 * the cap ending at 1,500,000; 5 story points and 1 skill point a level; at the cap, a point of
 * earned XP uses one of bonus XP.
 */
public class LevelupPluginImpl implements LevelupPlugin {
	/**
	 * The index is the level. Levels 0 and 1 both need 0 XP, and index 4, one past the cap of 3,
	 * ends the span beyond it. Levels outside 0 to 4 throw ArrayIndexOutOfBoundsException.
	 */
	private static final long[] XP_FOR_LEVEL = {0, 0, 1000, 1000000, 1500000};

	public int getMaxLevel() {
		return 3;
	}

	public int getStoryPointsPerLevel() {
		return 5;
	}

	public long getXPForLevel(int level) {
		return XP_FOR_LEVEL[level];
	}

	public int getPointsAtLevel(int level) {
		return 1;
	}

	public float getBonusXPUseMultAtMaxLevel() {
		return 1f;
	}
}
