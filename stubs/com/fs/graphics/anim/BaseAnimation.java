/*
 * Stand-in for the engine library's animation base (outside code, not served by any registry):
 * something AnimationManager advances each frame until it reports itself done.
 */
package com.fs.graphics.anim;

public class BaseAnimation {
	public void advance(float amount) {
	}

	/** Draws the animation; the two values are the owner's, such as an offset or a zoom. */
	public void render(float x, float y) {
	}

	public boolean isDone() {
		return false;
	}
}
