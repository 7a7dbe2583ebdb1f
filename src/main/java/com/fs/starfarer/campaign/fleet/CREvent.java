/*
 * Holds one change in combat readiness and how many days it has been listed. advance adds days,
 * and isExpired compares the total with MAX_AGE_DAYS. The fields are package-private, so classes
 * in this package read and change them directly.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.util.DoNotObfuscate;

/**
 * A recent change to a fleet member's combat readiness, with the reason shown for it. The repair
 * tracker adds to and merges events in place; an event drops off once it is old enough.
 */
public class CREvent implements DoNotObfuscate {
	/** Days an event stays listed after its last change. */
	public static final float MAX_AGE_DAYS = 10f;

	/** The CR gained, or lost when negative. */
	float crAmount;
	/** Days since the event last changed. */
	float elapsed = 0f;
	/** Events with the same id merge; null for events that never merge. */
	String id;
	/**
	 * The reason shown with the change.
	 */
	String text;

	public CREvent(float crAmount, String text) {
		this.crAmount = crAmount;
		this.text = text;
	}

	public void advance(float days) {
		// Nothing here resets the count, so code that merges events must set elapsed back itself.
		elapsed += days;
	}

	public boolean isExpired() {
		// An event expires at exactly ten days; for example, 9.5 days plus an advance of 0.5 gives
		// 10 and the event expires.
		return elapsed >= MAX_AGE_DAYS;
	}
}
