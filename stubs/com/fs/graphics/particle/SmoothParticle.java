/*
 * Stand-in for the engine library's round particle (outside code, not served by any registry):
 * drawn as a plain GL quad of its size that fades out with age.
 */
package com.fs.graphics.particle;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class SmoothParticle extends BaseParticle {
	private Color color;
	private float size;

	public SmoothParticle(Color color, float size) {
		this.color = color;
		this.size = size;
	}

	public void render() {
		float half = size / 2f;
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
				(byte) (color.getAlpha() * getBrightness()));
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(getX() - half, getY() - half);
		GL11.glVertex2f(getX() + half, getY() - half);
		GL11.glVertex2f(getX() + half, getY() + half);
		GL11.glVertex2f(getX() - half, getY() + half);
		GL11.glEnd();
	}
}
