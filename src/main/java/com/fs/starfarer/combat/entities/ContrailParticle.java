/*
 * Draws one engine-trail particle as an untextured square centred on it, sized by its
 * age-interpolated width and faded by its brightness.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.particle.BaseParticle;
import com.fs.starfarer.loading.specs.EngineSlot;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A glowing puff of an engine trail that widens from its start width to its end width as it ages.
 */
public class ContrailParticle extends BaseParticle {
	private Color color;
	private float width;
	private float endWidth;
	private EngineSlot.BlendMode mode;

	public ContrailParticle(Color color, float width, float endWidth, EngineSlot.BlendMode mode) {
		this.color = color;
		this.width = width;
		this.endWidth = endWidth;
		this.mode = mode;
	}

	public Color getColor() {
		return color;
	}

	/** The width now, from the start width at age 0 to the end width at the maximum age. */
	public float getWidth() {
		// Example: width 10 to 30 at age 1 of max age 2 gives 20; past the max age the min holds
		// it at 30.
		return width + (endWidth - width) * Math.min(1f, getAge() / getMaxAge());
	}

	public void render() {
		float half = getWidth() / 2f;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		// GLOW draws additively, brightening what lies under it; any other mode blends normally.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, mode == EngineSlot.BlendMode.GLOW ? GL11.GL_ONE : GL11.GL_ONE_MINUS_SRC_ALPHA);
		// The byte casts keep the bits of each 0 to 255 channel, which glColor4ub reads as
		// unsigned.
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
				(byte) (color.getAlpha() * getBrightness()));
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(getX() - half, getY() - half);
		GL11.glVertex2f(getX() + half, getY() - half);
		GL11.glVertex2f(getX() + half, getY() + half);
		GL11.glVertex2f(getX() - half, getY() + half);
		GL11.glEnd();
		// The normal alpha blend is restored so later drawing is not left additive.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}
}
