/*
 * Stand-in for the game's modding API (outside code, not served by any registry): how one side
 * stands with another, from the worst level to the best.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

/**
 * This stub has five levels, unlike the game's enum, which also has inhospitable, suspicious,
 * welcoming and friendly between these, so getLevelFor here sorts standings more coarsely.
 */
public enum RepLevel {
	VENGEFUL(0.75f, 1f, -1),
	HOSTILE(0.25f, 0.75f, -1),
	NEUTRAL(0f, 0.25f, 0),
	FAVORABLE(0.25f, 0.75f, 1),
	COOPERATIVE(0.75f, 1f, 1);

	/** The size of a standing above which the level starts; a standing exactly there is below it. */
	private final float min;
	/** The size of a standing up to which the level reaches. */
	private final float max;
	/** -1 for the hostile side, 1 for the friendly side, 0 for neither. */
	private final int sign;

	private RepLevel(float min, float max, int sign) {
		this.min = min;
		this.max = max;
		this.sign = sign;
	}

	public float getMin() {
		return min;
	}

	public float getMax() {
		return max;
	}

	public boolean isPositive() {
		return sign > 0;
	}

	public boolean isNegative() {
		return sign < 0;
	}

	/** Whether this level is the other one or better. */
	public boolean isAtWorst(RepLevel other) {
		return ordinal() >= other.ordinal();
	}

	/** Whether this level is the other one or worse. */
	public boolean isAtBest(RepLevel other) {
		return ordinal() <= other.ordinal();
	}

	/**
	 * The level of a standing from -1 to 1: a size up to NEUTRAL's max is neutral, above it the
	 * level on the standing's side whose range holds it. 0.25 is neutral, 0.26 favorable, -0.8
	 * vengeful.
	 */
	public static RepLevel getLevelFor(float rel) {
		float size = Math.abs(rel);
		if (size <= NEUTRAL.max) return NEUTRAL;
		for (RepLevel level : values()) {
			if (level.sign == 0 || (level.sign > 0) != (rel > 0)) continue;
			if (size > level.min && size <= level.max) return level;
		}
		return rel > 0 ? COOPERATIVE : VENGEFUL;
	}

	/** A standing as the whole number the interface shows: 0.256 gives 26. */
	public static int getRepInt(float rel) {
		return Math.round(rel * 100f);
	}
}
