/*
 * Counts time toward a randomly drawn interval and keeps one flag telling whether the latest
 * advance crossed it. Each crossing draws the next interval, so consecutive intervals can differ
 * in length.
 */
package com.fs.starfarer.util;

/**
 * Reports when an interval has elapsed; each new interval is picked at random between a minimum
 * and a maximum.
 */
public class IntervalTracker {
	private float minInterval;
	private float maxInterval;
	private float interval;
	private float elapsed = 0f;
	private boolean intervalElapsed = false;

	public IntervalTracker(float minInterval, float maxInterval) {
		this.minInterval = minInterval;
		this.maxInterval = maxInterval;
		pickInterval();
	}

	private void pickInterval() {
		// Math.random lies in [0, 1), so the interval is at least minInterval and below
		// maxInterval, unless the two are equal.
		interval = minInterval + (maxInterval - minInterval) * (float) Math.random();
	}

	/** Elapsed time past the interval carries over into the next one. */
	public void advance(float amount) {
		elapsed += amount;
		intervalElapsed = elapsed >= interval;
		if (intervalElapsed) {
			elapsed -= interval;
			// At most one interval completes per call. With interval 2, elapsed 1.5 and an advance
			// of 5, elapsed reaches 6.5 and drops to 4.5. That still exceeds 2, so it is reset to
			// 0 rather than firing again on the next call.
			if (elapsed > interval) elapsed = 0f;
			pickInterval();
		}
	}

	/** Whether the last advance completed an interval. */
	public boolean intervalElapsed() {
		return intervalElapsed;
	}

	/** The next advance completes an interval. */
	public void forceIntervalElapsed() {
		elapsed = interval;
	}

	/** Changes the bounds of the interval and picks the next one between them. */
	public void setInterval(float minInterval, float maxInterval) {
		this.minInterval = minInterval;
		this.maxInterval = maxInterval;
		pickInterval();
	}

	/** The length of the current interval. */
	public float getIntervalDuration() {
		return interval;
	}

	/** Starts the current interval at a random point, so trackers made together fire apart. */
	public void randomize() {
		elapsed = interval * (float) Math.random();
	}
}
