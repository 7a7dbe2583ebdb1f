/*
 * Counts campaign time as a millisecond timestamp that advance adds to each frame, carrying the
 * part of a millisecond left over so short frames still add up. The other methods turn timestamps
 * into days, a Calendar or a date string, all at SECONDS_PER_DAY seconds per day.
 */
package com.fs.starfarer.campaign;

import java.util.TimeZone;
import java.util.GregorianCalendar;
import java.util.Calendar;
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
		// Example: frames of 0.0005 s are 0.5 ms each; the first adds 0 and keeps 0.5, the second
		// reaches 1.0 and adds 1.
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
		// Example: timestamps 25000 ms apart are 25 seconds, or 2.5 days.
		return (this.timestamp - timestamp) / 1000f / getSecondsPerDay();
	}

	/** A clock of its own, starting at the timestamp given. */
	public CampaignClock createClock(long timestamp) {
		CampaignClock clock = new CampaignClock();
		// The new clock has no part millisecond carried over and does not advance with this one.
		clock.timestamp = timestamp;
		return clock;
	}

	/**
	 * The clock's moment as a date, a campaign day to a calendar day, from the start of 1970.
	 * Moving the date with add moves the clock with it.
	 */
	public Calendar getCal() {
		// Calendar milliseconds per campaign millisecond: 86400000 / 10000 = 8640, so the 10000 ms
		// of one campaign day fill one calendar day.
		final long calendarMillisPerMilli = 24L * 60 * 60 * 1000 / (long) (SECONDS_PER_DAY * 1000);
		Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC")) {
			@Override
			public void add(int field, int amount) {
				super.add(field, amount);
				// Writes the moved date back to this clock by dividing by the same factor; any
				// part of a campaign millisecond is dropped.
				CampaignClock.this.timestamp = getTimeInMillis() / calendarMillisPerMilli;
			}
		};
		cal.setTimeInMillis(timestamp * calendarMillisPerMilli);
		return cal;
	}

	private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

	/**
	 * The date the clock shows, in months of 30 days and cycles of 12 months from cycle 1: day 0
	 * is "Jan 1, c.1", day 365 "Jan 6, c.2".
	 */
	public String getDateString() {
		// Whole days only, and the 30-day months do not follow the Calendar from getCal. Example:
		// day 400 gives month 400 / 30 % 12 = 1 (Feb), day 400 % 30 + 1 = 11 and cycle 400 / 360 +
		// 1 = 2, so "Feb 11, c.2".
		long days = timestamp / 1000L / (long) SECONDS_PER_DAY;
		return MONTHS[(int) (days / 30 % 12)] + " " + (days % 30 + 1) + ", c." + (days / 360 + 1);
	}
}
