/*
 * Draws a ring as a triangle strip, with opaque inner vertices and transparent outer ones, blended
 * additively. Its alpha is scaled by a flicker driven by the time collected in advance.
 */
package com.fs.starfarer.renderers;

import com.fs.starfarer.combat.entities.Ship;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A soft ring of light around a ship: full colour at the inner radius, fading to nothing at the
 * outer one. It flickers a little as it advances.
 */
public class HaloRenderer {
	private static final int SEGMENTS = 48;

	private Ship ship;
	private float elapsed = 0f;

	public HaloRenderer(Ship ship) {
		this.ship = ship;
	}

	public void advance(float amount) {
		elapsed += amount;
	}

	public void render(Ship ship, float x, float y, float innerRadius, float outerRadius, Color color, float alphaMult) {
		// Ranges from 0.8 to 1.0, one cycle about every 0.63 seconds.
		float flicker = 0.9f + 0.1f * (float) Math.sin(elapsed * 10f);
		float alpha = color.getAlpha() / 255f * alphaMult * flicker;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		GL11.glBegin(GL11.GL_TRIANGLE_STRIP);
		// SEGMENTS + 1 vertex pairs: the last pair, at 2π, repeats the first pair's positions, so
		// the ring closes.
		for (int i = 0; i <= SEGMENTS; i++) {
			double angle = Math.PI * 2 * i / SEGMENTS;
			float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
			GL11.glColor4f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, alpha);
			GL11.glVertex2f(x + cos * innerRadius, y + sin * innerRadius);
			// An outer alpha of 0 makes the ring fade outward.
			GL11.glColor4f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, 0f);
			GL11.glVertex2f(x + cos * outerRadius, y + sin * outerRadius);
		}
		GL11.glEnd();
	}
}
