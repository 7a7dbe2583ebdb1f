/*
 * Stand-in for the engine library's textured line (outside code, not served by any registry): a
 * line of a width with a colour at each end, drawn as a GL quad.
 */
package com.fs.graphics.particle;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class TexturedLine {
	private float fromX;
	private float fromY;
	private float toX;
	private float toY;
	private float width = 1f;
	private Color colorFrom = Color.white;
	private Color colorTo = Color.white;

	public void setFrom(float x, float y) {
		fromX = x;
		fromY = y;
	}

	public void setTo(float x, float y) {
		toX = x;
		toY = y;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setColorFrom(Color colorFrom) {
		this.colorFrom = colorFrom;
	}

	public void setColorTo(Color colorTo) {
		this.colorTo = colorTo;
	}

	public void preBatch() {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		GL11.glBegin(GL11.GL_QUADS);
	}

	/** Draws the line; only between preBatch and postBatch. */
	public void renderFixed() {
		float dx = toX - fromX;
		float dy = toY - fromY;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		if (length == 0) return;
		float nx = -dy / length * width / 2f;
		float ny = dx / length * width / 2f;
		color(colorFrom);
		GL11.glVertex2f(fromX + nx, fromY + ny);
		GL11.glVertex2f(fromX - nx, fromY - ny);
		color(colorTo);
		GL11.glVertex2f(toX - nx, toY - ny);
		GL11.glVertex2f(toX + nx, toY + ny);
	}

	public void postBatch() {
		GL11.glEnd();
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	private static void color(Color c) {
		GL11.glColor4ub((byte) c.getRed(), (byte) c.getGreen(), (byte) c.getBlue(), (byte) c.getAlpha());
	}
}
