/*
 * Stand-in for the engine library's animation base (outside code, not served by any registry):
 * something AnimationManager advances each frame until it reports itself done.
 */
package com.fs.graphics.anim;

public class BaseAnimation {
	private float duration = 0f;
	private float elapsed = 0f;

	/** Time passes; an animation with a duration is done once it has run that long. */
	public void advance(float amount) {
		elapsed += amount;
	}

	public void setDuration(float duration) {
		this.duration = duration;
		elapsed = 0f;
	}

	/** How far through its duration it is, 0 to 1; 0 without a duration. */
	public float getProgress() {
		return duration <= 0 ? 0f : Math.min(1f, elapsed / duration);
	}

	/** Draws the animation; the two values are the owner's, such as an offset or a zoom. */
	public void render(float x, float y) {
	}

	public boolean isDone() {
		return duration > 0 && elapsed >= duration;
	}
}
