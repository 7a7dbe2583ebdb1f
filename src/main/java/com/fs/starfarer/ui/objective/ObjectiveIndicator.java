/*
 * Draws a sprite as an indicator, with angle and alpha given on each call and colour and blend
 * stored here. Each draw applies angle, colour, blend function and alpha to the sprite again
 * before rendering, so these settings come from this object every time.
 */
package com.fs.starfarer.ui.objective;

import com.fs.graphics.Sprite;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * An icon drawn centred on a point, turned, tinted and blended as set. Without a sprite nothing is
 * drawn.
 */
public class ObjectiveIndicator {
	private final BaseWeaponSpec weapon;
	private final Sprite sprite;
	private Color color;
	private final boolean centered;
	private int blendSrc = GL11.GL_SRC_ALPHA;
	/**
	 * These defaults give standard alpha blending until setBlendFunc is called.
	 */
	private int blendDest = GL11.GL_ONE_MINUS_SRC_ALPHA;

	public ObjectiveIndicator(BaseWeaponSpec weapon, Sprite sprite, Color color, boolean centered) {
		this.weapon = weapon;
		this.sprite = sprite;
		this.color = color;
		this.centered = centered;
	}

	public void setBlendFunc(int src, int dest) {
		blendSrc = src;
		blendDest = dest;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void draw(float x, float y, float angle, float alpha) {
		if (sprite == null) return;
		sprite.setAngle(angle);
		sprite.setColor(color);
		sprite.setBlendFunc(blendSrc, blendDest);
		sprite.setAlphaMult(alpha);
		// When centered is false, render is used instead, taking x and y as given.
		if (centered) {
			sprite.renderAtCenter(x, y);
		} else {
			sprite.render(x, y);
		}
	}
}
