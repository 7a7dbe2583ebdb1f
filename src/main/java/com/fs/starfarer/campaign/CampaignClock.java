package com.fs.starfarer.campaign;

import com.fs.util.DoNotObfuscate;

/**
 * The campaign's time. It runs only while the campaign advances unpaused, and a day lasts
 * SECONDS_PER_DAY of those seconds. Moments are timestamps: milliseconds of campaign time since
 * the clock started.
 */
public class CampaignClock implements DoNotObfuscate {
	public static final float SECONDS_PER_DAY = 10f;

	private long timestamp = 0;
	/** The part of a millisecond not yet counted in the timestamp. */
	private float partialMillis = 0f;

	public void advance(float amount) {
		float millis = amount * 1000f + partialMillis;
		long whole = (long) millis;
		timestamp += whole;
		partialMillis = millis - whole;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public float getSecondsPerDay() {
		return SECONDS_PER_DAY;
	}

	/** Campaign seconds as days: 5 seconds is half a day. */
	public float convertToDays(float seconds) {
		return seconds / getSecondsPerDay();
	}

	/** The days from the timestamp to now; negative for a timestamp still to come. */
	public float getElapsedDaysSince(long timestamp) {
		return (this.timestamp - timestamp) / 1000f / getSecondsPerDay();
	}
}
