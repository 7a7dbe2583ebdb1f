/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a timer that
 * says when an interval has passed, each interval picked at random between a minimum and a
 * maximum. Only the members this code calls.
 */
package com.fs.starfarer.api.util;

public class IntervalUtil {
	private float minInterval;
	private float maxInterval;
	private float interval;
	private float elapsed = 0f;
	private boolean intervalElapsed = false;

	public IntervalUtil(float minInterval, float maxInterval) {
		this.minInterval = minInterval;
		this.maxInterval = maxInterval;
		interval = pickInterval();
	}

	private float pickInterval() {
		return minInterval + (maxInterval - minInterval) * (float) Math.random();
	}

	/**
	 * Time past the end of an interval counts toward the next one; a step longer than a whole
	 * interval completes only one.
	 */
	public void advance(float amount) {
		elapsed += amount;
		intervalElapsed = elapsed >= interval;
		if (intervalElapsed) {
			elapsed -= interval;
			interval = pickInterval();
			if (elapsed > interval) elapsed = 0f;
		}
	}

	/** Whether the last advance completed an interval. */
	public boolean intervalElapsed() {
		return intervalElapsed;
	}
}
