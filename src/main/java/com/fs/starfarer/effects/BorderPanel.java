/*
 * Draws a rectangle outline of the size set at construction as a GL line loop in a fixed light
 * blue, with alpha taken from the caller.
 */
package com.fs.starfarer.effects;

import org.lwjgl.opengl.GL11;

/**
 * A border of a given size, drawn from a border sprite set; here as a plain GL outline.
 */
public class BorderPanel {
	private String spriteSet;
	private float width;
	private float height;

	public BorderPanel(String spriteSet, float width, float height) {
		this.spriteSet = spriteSet;
		this.width = width;
		this.height = height;
	}

	public void draw(float x, float y, float alphaMult) {
		// Texturing is switched off so the lines draw in flat colour, and this method does not
		// switch it back on.
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glColor4f(0.6f, 0.9f, 1f, alphaMult);
		GL11.glBegin(GL11.GL_LINE_LOOP);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x + width, y);
		GL11.glVertex2f(x + width, y + height);
		GL11.glVertex2f(x, y + height);
		GL11.glEnd();
	}
}
