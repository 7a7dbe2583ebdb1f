/*
 * Stand-in for the engine library's colour and GL frame helpers (outside code, not served by any
 * registry). Only the members this code calls.
 */
package com.fs.graphics.util;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class ColorAlphaUtil {

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	/** A copy of the colour with its alpha multiplied. */
	public static Color multAlpha(Color color, float mult) {
		return withAlpha(color, (int) (color.getAlpha() * mult));
	}

	/** A copy of the colour with the alpha given, clamped to 0 to 255. */
	public static Color withAlpha(Color color, int alpha) {
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, alpha)));
	}

	/** The colour a fraction of the way from one to the other. */
	public static Color interpolate(Color from, Color to, float fraction) {
		fraction = Math.max(0f, Math.min(1f, fraction));
		return new Color((int) (from.getRed() + (to.getRed() - from.getRed()) * fraction),
				(int) (from.getGreen() + (to.getGreen() - from.getGreen()) * fraction),
				(int) (from.getBlue() + (to.getBlue() - from.getBlue()) * fraction),
				(int) (from.getAlpha() + (to.getAlpha() - from.getAlpha()) * fraction));
	}

	/** The colour's red, green and blue scaled, each clamped to 255; alpha kept. */
	public static Color scaleColor(Color color, float scale) {
		return new Color(Math.min(255, (int) (color.getRed() * scale)), Math.min(255, (int) (color.getGreen() * scale)),
				Math.min(255, (int) (color.getBlue() * scale)), color.getAlpha());
	}

	/** Sets the GL colour. */
	public static void setColor(Color color) {
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) color.getAlpha());
	}

	/** Sets the GL colour with its alpha multiplied. */
	public static void setColorMultAlpha(Color color, float mult) {
		setColor(multAlpha(color, mult));
	}

	/** Sets the GL colour with the alpha given. */
	public static void setAlpha(Color color, int alpha) {
		setColor(withAlpha(color, alpha));
	}

	/** Clears the frame and resets the view before drawing. */
	public static void beginFrame() {
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		GL11.glLoadIdentity();
	}

	public static void endFrame() {
		GL11.glFlush();
	}

	/** A view of width by height with the origin at the lower left, depth from -depth to depth. */
	public static void setOrtho(int width, int height, float depth) {
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		GL11.glOrtho(0, width, 0, height, -depth, depth);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
	}

	/**
	 * The colour laid over the background by its alpha times the mult: full alpha gives the
	 * colour, none the background. The result is opaque.
	 */
	public static Color blend(Color color, Color background, float alphaMult) {
		float a = Math.max(0f, Math.min(1f, color.getAlpha() / 255f * alphaMult));
		return new Color((int) (color.getRed() * a + background.getRed() * (1f - a)),
				(int) (color.getGreen() * a + background.getGreen() * (1f - a)),
				(int) (color.getBlue() * a + background.getBlue() * (1f - a)), 255);
	}

	/** The colour with its red, green and blue lowered by the fraction; alpha kept. */
	public static Color darken(Color color, float fraction) {
		return scaleColor(color, 1f - fraction);
	}

	/**
	 * Saves the colour and alpha state of GL (blending, alpha test, colour mask), for popState to
	 * bring back; what else is enabled, such as the stencil test, is not saved.
	 */
	public static void pushState() {
		GL11.glPushAttrib(GL11.GL_COLOR_BUFFER_BIT);
	}

	public static void popState() {
		GL11.glPopAttrib();
	}
}
