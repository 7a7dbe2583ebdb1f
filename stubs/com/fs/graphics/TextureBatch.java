/*
 * Stand-in for the engine library's texture batch (outside code, not served by any registry):
 * up to a number of quads of one texture, drawn in one call with its blend. This core's cell
 * decals draw themselves, so the batch keeps its texture and blend and holds no quads.
 */
package com.fs.graphics;

import org.lwjgl.opengl.GL11;

public class TextureBatch {
	private Texture texture;
	private int capacity;
	private boolean immediateMode;
	private int blendSrc = GL11.GL_SRC_ALPHA;
	private int blendDest = GL11.GL_ONE_MINUS_SRC_ALPHA;

	public TextureBatch(Texture texture, int capacity, boolean immediateMode) {
		this.texture = texture;
		this.capacity = capacity;
		this.immediateMode = immediateMode;
	}

	public Texture getTexture() {
		return texture;
	}

	public void setBlend(int src, int dest) {
		blendSrc = src;
		blendDest = dest;
	}

	/** Lets go of what was built for drawing. */
	public void reset() {
	}

	/** Draws the quads at the offset; with none held there is nothing to draw. */
	public void drawAt(float x, float y, float alphaMult) {
	}
}
