/*
 * Draws one damage decal per armor cell as a pair of sprites, a normal one and an additive glow
 * one, both cut from the same randomly picked, randomly rotated square of the overlay sheets.
 * setDamage raises the glow, update lowers it by the frame time (so a full glow fades out in one
 * second) and records the ship's hull fraction, and render turns the cell's and ship's state into
 * the two sprites' alphas. The decal is fixed at the position given to the constructor.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.Sprite;
import com.fs.graphics.Texture;

import org.lwjgl.util.vector.Vector2f;

/**
 * The decal over one damaged armor cell, cut from the hull style's overlay sheets, whose rows hold
 * cracks, holes and burns. It shows stronger as the cell's armor goes and as the hull fails, and
 * each hit makes its additive glow flare and fade over a second. The crack scale magnifies the
 * sheet, so small hulls show large cracks.
 */
public class CellOverlay {
	/**
	 * The order of the constants matters: the ordinal picks the sheet row, a quarter of the sheet
	 * per row.
	 */
	public static enum Kind {
		CRACKS,
		HOLES,
		BURNS,
	}

	private Sprite normal;
	private Sprite additive;
	private float x;
	private float y;
	private float hullFraction = 1f;
	private float shipHullFraction = 1f;
	private float glow = 0f;

	public CellOverlay(Texture normalTexture, Texture additiveTexture, Kind kind, float crackScale, float x, float y,
			int cellX, int cellY, float gridSize) {
		this.x = x;
		this.y = y;
		normal = new Sprite(normalTexture);
		additive = new Sprite(additiveTexture);
		// Each cell takes a quarter of the sheet per side, divided by the crack scale (floored at
		// 1). A crack scale of 2 samples a 0.125-wide square, so the same on-screen size shows it
		// twice as large.
		float region = 0.25f / Math.max(1f, crackScale);
		float texX = DamageRandom.random.nextInt(4) * 0.25f;
		float angle = DamageRandom.random.nextInt(4) * 90f;
		for (Sprite sprite : new Sprite[] {normal, additive}) {
			sprite.setTexWidth(region);
			sprite.setTexHeight(region);
			sprite.setTexX(texX);
			sprite.setTexY(kind.ordinal() * 0.25f);
			// The decal is 1.5 grid cells wide, so neighbouring decals overlap and hide the cell
			// borders.
			sprite.setSize(gridSize * 1.5f, gridSize * 1.5f);
			sprite.setAngle(angle);
		}
		additive.setAdditiveBlend();
	}

	/** The last hit on the cell as a share of its full armor, on 0 to 255; the glow flares by it. */
	public void setDamage(float intensity) {
		// For example, an intensity of 128 adds about 0.5 to the glow. Repeated hits add up but
		// the glow is capped at 1.
		glow = Math.min(1f, glow + intensity / 255f);
	}

	/** The armor left in the cell, 0 to 1. */
	public void setHullFraction(float hullFraction) {
		this.hullFraction = hullFraction;
	}

	/** The glow fades; the ship's hull left, 0 to 1, deepens the decal. */
	public void update(float frameTime, float shipHullFraction, Vector2f shipLocation) {
		this.shipHullFraction = shipHullFraction;
		glow = Math.max(0f, glow - frameTime);
	}

	public void render(float alphaMult) {
		// For example, a cell at half armor on a ship at half hull gives 0.5 * 1.5 = 0.75. An
		// intact cell gives 0 whatever the hull. The result is capped at 1.
		float wear = (1f - hullFraction) * (2f - shipHullFraction);
		normal.setAlphaMult(alphaMult * Math.min(1f, wear));
		normal.renderAtCenter(x, y);
		if (glow > 0) {
			additive.setAlphaMult(alphaMult * glow);
			additive.renderAtCenter(x, y);
		}
	}
}
