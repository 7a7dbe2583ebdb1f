/*
 * Draws a bar filled to a fraction of its width or height as one flat GL quad in the bar colour,
 * with the colour's alpha scaled by the caller's multiplier.
 */
package com.fs.starfarer.effects;

import com.fs.graphics.Sprite;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A bar that fills in proportion to a fraction, drawn as plain GL quads when no sprites are given.
 */
public class ProgressBar {
	public enum Orientation {
		HORIZONTAL,
		VERTICAL,
	}

	private Sprite frame;
	private Sprite fill;
	private Color barColor;
	private float height;
	private float width;
	private Orientation orientation;

	public ProgressBar(Sprite frame, Sprite fill, Color barColor, float height, float width, Orientation orientation) {
		this.frame = frame;
		this.fill = fill;
		this.barColor = barColor;
		this.height = height;
		this.width = width;
		this.orientation = orientation;
	}

	public void setBarColor(Color barColor) {
		this.barColor = barColor;
	}

	public Color getBarColor() {
		return barColor;
	}

	public void render(float fraction, float x, float y, float alphaMult) {
		// The fraction is clamped first, so 1.4 draws a full bar and -0.2 an empty one.
		fraction = Math.max(0f, Math.min(1f, fraction));
		// Only the length along the orientation shrinks; a horizontal bar 200 wide at 0.25 is
		// drawn 50 wide at full height.
		float w = orientation == Orientation.HORIZONTAL ? width * fraction : width;
		float h = orientation == Orientation.VERTICAL ? height * fraction : height;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		// Colour parts of 0 to 255 are cast to byte and glColor4ub reads them unsigned, so 200
		// stays 200; alpha 255 at multiplier 0.5 gives 127.5, cut to 127.
		GL11.glColor4ub((byte) barColor.getRed(), (byte) barColor.getGreen(), (byte) barColor.getBlue(),
				(byte) (barColor.getAlpha() * alphaMult));
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x + w, y);
		GL11.glVertex2f(x + w, y + h);
		GL11.glVertex2f(x, y + h);
		GL11.glEnd();
	}
}
