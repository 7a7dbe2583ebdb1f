/*
 * Draws a line as one quad whose corners sit half the local width to each side of each end, with
 * the colour blended from one end to the other.
 */
package com.fs.starfarer.renderers;

import org.lwjgl.opengl.GL11;

import java.awt.Color;

/**
 * A line between two points whose width and colour change from one end to the other; additive
 * lines brighten what is under them.
 */
public class LineRenderer {

	public static void renderLine(float x1, float y1, float x2, float y2, float width1, float width2,
			Color color1, Color color2, float alphaMult, boolean additive) {
		float dx = x2 - x1;
		float dy = y2 - y1;
		float len = (float) Math.sqrt(dx * dx + dy * dy);
		// Returns before touching any GL state, so a zero-length line draws nothing.
		if (len <= 0) return;
		// the unit normal, half the width to each side
		float nx = -dy / len;
		float ny = dx / len;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending adds the colour onto what is already drawn; otherwise normal alpha
		// blending applies.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, additive ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glBegin(GL11.GL_QUADS);
		color(color1, alphaMult);
		// A width2 of 0 gives a taper to a point at the far end.
		GL11.glVertex2f(x1 + nx * width1 / 2f, y1 + ny * width1 / 2f);
		GL11.glVertex2f(x1 - nx * width1 / 2f, y1 - ny * width1 / 2f);
		color(color2, alphaMult);
		GL11.glVertex2f(x2 - nx * width2 / 2f, y2 - ny * width2 / 2f);
		GL11.glVertex2f(x2 + nx * width2 / 2f, y2 + ny * width2 / 2f);
		GL11.glEnd();
		// Restores normal alpha blending, whichever mode was used.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	private static void color(Color color, float alphaMult) {
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
				(byte) (color.getAlpha() * alphaMult));
	}
}
