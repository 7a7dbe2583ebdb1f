/*
 * Tracks time since the flash started. getAlpha falls linearly from 1 to 0 over DURATION, and the
 * angle is picked once when the object is created.
 */
package com.fs.starfarer.renderers.damage;

/**
 * A flash that fades out over a second, turned to a random angle.
 */
public class FadeAnimation {
	private static final float DURATION = 1f;

	private float elapsed = 0f;
	private final float angle = (float) Math.random() * 360f;

	/** True once it has faded out. */
	public boolean advance(float time) {
		elapsed += time;
		// Once elapsed reaches DURATION this returns true on every later call, and getAlpha stays
		// at 0.
		return elapsed >= DURATION;
	}

	public float getAlpha() {
		// For example, 0.25 seconds elapsed gives alpha 0.75. It is clamped at 0 after the end.
		return Math.max(0f, 1f - elapsed / DURATION);
	}

	public float getAngle() {
		return angle;
	}
}
