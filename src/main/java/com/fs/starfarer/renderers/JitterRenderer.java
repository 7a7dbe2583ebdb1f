/*
 * Draws a sprite as several copies at random offsets and keeps the offsets so later draws can
 * reuse them.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Sprite;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Draws a sprite several times, each copy at a random offset within the jitter range; the offsets
 * of the last draw can be read back to draw something else in the same places.
 */
public class JitterRenderer {
	private List<Vector2f> offsets = new ArrayList<Vector2f>();

	public void render(Sprite sprite, float x, float y, float maxJitter, int copies) {
		// A new list on each call, so a list returned earlier keeps its old offsets. With a null
		// sprite the offsets are still made, and copies of 0 leaves an empty list.
		offsets = new ArrayList<Vector2f>();
		for (int i = 0; i < copies; i++) {
			// Each axis is uniform in [−maxJitter, maxJitter) on its own, so the offsets fill a
			// square, not a circle.
			Vector2f offset = new Vector2f(((float) Math.random() * 2f - 1f) * maxJitter, ((float) Math.random() * 2f - 1f) * maxJitter);
			offsets.add(offset);
			if (sprite != null) sprite.renderAtCenter(x + offset.x, y + offset.y);
		}
	}

	/** The offset of each copy of the last draw. */
	public List<Vector2f> getCollatedOffsets() {
		return offsets;
	}
}
