package com.fs.starfarer.renderers;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Plain shapes drawn over the world: frames and boxes for indicators.
 */
public class IndicatorRenderLayer {
	/** The outline of a box with its lower left corner at x, y. */
	public static void drawBox(float x, float y, float width, float height, Color color, float alphaMult) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * alphaMult));
		GL11.glBegin(GL11.GL_LINE_LOOP);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x + width, y);
		GL11.glVertex2f(x + width, y + height);
		GL11.glVertex2f(x, y + height);
		GL11.glEnd();
	}
}
