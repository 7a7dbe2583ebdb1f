package com.fs.starfarer.renderers;

import org.lwjgl.opengl.GL11;

import java.awt.Color;

/**
 * Plain boxes for the interface, filled or filled with a one-pixel outline; x, y is the lower left
 * corner.
 */
public class OutlinedBoxRenderer {

	public static void renderBox(float x, float y, float w, float h, Color color, float alphaMult) {
		IndicatorRenderLayer.renderQuad(x, y, w, h, color, alphaMult);
	}

	/** The box filled at fillAlpha, with its edges at outlineAlpha. */
	public static void renderOutlinedBox(float x, float y, float w, float h, Color color, float fillAlpha, float outlineAlpha) {
		renderBox(x, y, w, h, color, fillAlpha);
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
				(byte) (color.getAlpha() * outlineAlpha));
		GL11.glBegin(GL11.GL_LINE_LOOP);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x + w, y);
		GL11.glVertex2f(x + w, y + h);
		GL11.glVertex2f(x, y + h);
		GL11.glEnd();
	}
}
