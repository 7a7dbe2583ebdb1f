/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the star system generator.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.procgen;

import java.util.Random;

public class StarSystemGenerator {
	/** A value from min to max, most often near the middle. */
	public static float getNormalRandom(Random random, float min, float max) {
		double value = random.nextGaussian() / 4 + 0.5;
		value = Math.max(0, Math.min(1, value));
		return (float) (min + (max - min) * value);
	}

	/**
	 * The game's enum also has binary and trinary system types.
	 */
	public static enum StarSystemType {
		DEEP_SPACE,
		NEBULA,
		SINGLE,
	}
}
