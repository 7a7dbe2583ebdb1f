/*
 * Stand-in for the engine library's render-to-texture helper (outside code, not served by any
 * registry): what is drawn between enable and disable inside the bounds is copied from the frame
 * into a texture, which getSprite then shows.
 */
package com.fs.graphics;

import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;

public class GraphicsFlags {
	private int x;
	private int y;
	private int width;
	private int height;
	private Sprite sprite;

	public void setBounds(int x, int y, int width, int height, boolean clear) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void enable() {
	}

	/**
	 * Copies the bounds out of the frame, read in screen coordinates around the origin drawn at
	 * and clamped to the window.
	 */
	public void disable() {
		int left = Math.max(0, x);
		int bottom = Math.max(0, y);
		int w = Math.min(width, Display.getWidth() - left);
		int h = Math.min(height, Display.getHeight() - bottom);
		int id = GL11.glGenTextures();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		GL11.glCopyTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, left, bottom, w, h, 0);
		sprite = new Sprite(new Texture(id, w, h));
	}

	public Sprite getSprite() {
		return sprite;
	}

	/** Damage decals drawn without the stencil mask, for cards that lack one. */
	public static boolean simpleOverlays = false;
}
