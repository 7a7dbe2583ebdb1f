package com.fs.starfarer.renderers.damage;

/**
 * A flickering brightness: full for the fade delay, then fading out over the fade duration. In
 * single mode it stays out once faded; otherwise it starts again, at a new random angle.
 */
public class Flicker {
	private float fadeDelay = 0.1f;
	private float fadeDuration = 0.2f;
	private float elapsed = 0f;
	private boolean single = false;
	private float angle = (float) Math.random() * 360f;

	/** A repeating flicker shows its faded-out frame before it starts again. */
	public void advance(float amount) {
		if (!single && elapsed >= fadeDelay + fadeDuration) {
			elapsed = 0f;
			angle = (float) Math.random() * 360f;
		}
		elapsed += amount;
	}

	public float getAlpha() {
		if (elapsed < fadeDelay) return 1f;
		return Math.max(0f, 1f - (elapsed - fadeDelay) / fadeDuration);
	}

	public float getAngle() {
		return angle;
	}

	/** Starts over; single makes it flicker once. */
	public void reset(boolean single) {
		this.single = single;
		elapsed = 0f;
	}

	public float getFadeDelay() {
		return fadeDelay;
	}

	public float getFadeDuration() {
		return fadeDuration;
	}
}
