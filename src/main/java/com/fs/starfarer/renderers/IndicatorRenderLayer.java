package com.fs.starfarer.renderers;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Plain shapes drawn over the world: frames and boxes for indicators.
 */
public class IndicatorRenderLayer {
	/** Written to the alpha channel to mask what is drawn after. */
	public static final Color MASK_COLOR = new Color(0, 0, 0, 255);

	private static void color(Color color, float alphaMult) {
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * alphaMult));
	}

	private static void corners(float x, float y, float width, float height, boolean textured) {
		if (textured) GL11.glTexCoord2f(0f, 0f);
		GL11.glVertex2f(x, y);
		if (textured) GL11.glTexCoord2f(1f, 0f);
		GL11.glVertex2f(x + width, y);
		if (textured) GL11.glTexCoord2f(1f, 1f);
		GL11.glVertex2f(x + width, y + height);
		if (textured) GL11.glTexCoord2f(0f, 1f);
		GL11.glVertex2f(x, y + height);
	}

	/** The outline of a box with its lower left corner at x, y. */
	public static void renderRect(float x, float y, float width, float height, Color color, float alphaMult) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		color(color, alphaMult);
		GL11.glBegin(GL11.GL_LINE_LOOP);
		corners(x, y, width, height, false);
		GL11.glEnd();
	}

	/** An outline on the pixel centres, so it stays one pixel wide. */
	public static void renderSmartRect(float x, float y, float width, float height, Color color, float alphaMult) {
		renderRect((int) x + 0.5f, (int) y + 0.5f, (int) width - 1, (int) height - 1, color, alphaMult);
	}

	/** A filled box. */
	public static void renderQuad(float x, float y, float width, float height, Color color, float alphaMult) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		color(color, alphaMult);
		GL11.glBegin(GL11.GL_QUADS);
		corners(x, y, width, height, false);
		GL11.glEnd();
	}

	/** The bound texture over the box, tinted by the colour. */
	public static void renderTintedQuad(float x, float y, float width, float height, Color color, float alphaMult) {
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		color(color, alphaMult);
		GL11.glBegin(GL11.GL_QUADS);
		corners(x, y, width, height, true);
		GL11.glEnd();
	}

	/** A filled box for masks: the caller picks the channels it writes to. */
	public static void renderAlphaQuad(float x, float y, float width, float height, Color color, float alphaMult) {
		renderQuad(x, y, width, height, color, alphaMult);
	}

	/**
	 * A frame inside the box, each chosen side a band of the given thickness. The top and bottom
	 * bands run the full width; the side bands fill between them.
	 */
	public static void drawBorder(float x, float y, float width, float height, float thickness, boolean top, boolean bottom,
			boolean left, boolean right, Color color, float alphaMult) {
		if (top) renderQuad(x, y + height - thickness, width, thickness, color, alphaMult);
		if (bottom) renderQuad(x, y, width, thickness, color, alphaMult);
		float sideY = bottom ? y + thickness : y;
		float sideHeight = height - (top ? thickness : 0f) - (bottom ? thickness : 0f);
		if (left) renderQuad(x, sideY, thickness, sideHeight, color, alphaMult);
		if (right) renderQuad(x + width - thickness, sideY, thickness, sideHeight, color, alphaMult);
	}

	/**
	 * A glow over the box, added onto what is under it: full strength along its middle, fading
	 * out toward the top and bottom edges.
	 */
	public static void drawGlowRect(float x, float y, float width, float height, Color color, float alphaMult) {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		float midY = y + height / 2f;
		GL11.glBegin(GL11.GL_QUADS);
		color(color, 0f);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x + width, y);
		color(color, alphaMult);
		GL11.glVertex2f(x + width, midY);
		GL11.glVertex2f(x, midY);
		GL11.glVertex2f(x, midY);
		GL11.glVertex2f(x + width, midY);
		color(color, 0f);
		GL11.glVertex2f(x + width, y + height);
		GL11.glVertex2f(x, y + height);
		GL11.glEnd();
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	/** The dark colour behind indicators, which their own colours are blended over. */
	public static final Color BACKGROUND_COLOR = new Color(0, 20, 30, 255);

	/** The plain style of an entity's circle marker: clear, so only its flash shows. */
	public static final Color DEFAULT = new Color(255, 255, 255, 0);

	/** A filled box behind a panel's content. */
	public static void renderBorder(float x, float y, float width, float height, Color color, float alphaMult) {
		renderQuad(x, y, width, height, color, alphaMult);
	}

	/** A one-pixel frame along the box's edges. */
	public static void renderFrame(float x, float y, float width, float height, float alphaMult, Color color) {
		drawBorder(x, y, width, height, 1f, true, true, true, true, color, alphaMult);
	}
}
