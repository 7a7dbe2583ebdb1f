/*
 * Draws a location's backdrop in two passes: renderBG lays a tinted image over the screen, and
 * renderStarfield draws stars over it. setBackgroundOffset stores one offset that both passes
 * multiply by the caller's parallax factor, so the same offset can move the image and the stars by
 * different amounts. The star field is transient, so it is rebuilt by the first updateStarfield
 * after creation or loading, and renderStarfield draws nothing until then.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.util.ColorShifterAPI;
import com.fs.starfarer.combat.StarField;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.ReplaceableSprite;

import java.awt.Color;

/**
 * What a location draws behind everything: a background image that scrolls slowly with the view,
 * and a field of stars over it.
 */
public class BackgroundAndStars {
	/** The image behind a star system. */
	public static final String SYSTEM_BACKGROUND = "graphics/backgrounds/background1.png";
	/** The image behind hyperspace. */
	public static final String HYPERSPACE_BACKGROUND = "graphics/backgrounds/hyperspace1.png";
	/** Stars per 10000 square units of view. */
	public static final float STAR_DENSITY = 1f;

	private ReplaceableSprite sprite;
	private float offsetX = 0f;
	private float offsetY = 0f;
	/**
	 * Not saved with the rest; updateStarfield makes it again when it is null.
	 */
	private transient StarField starField;
	/**
	 * Both shifters start at white and keep the colour they were built with.
	 */
	private ColorShifter colorShifter = new ColorShifter(Color.white);
	private ColorShifter particleColorShifter = new ColorShifter(Color.white);

	public BackgroundAndStars(boolean hyperspace) {
		sprite = new ReplaceableSprite(hyperspace ? HYPERSPACE_BACKGROUND : SYSTEM_BACKGROUND, null);
	}

	public ReplaceableSprite getSprite() {
		return sprite;
	}

	/** Tints the background image. */
	public ColorShifterAPI getColorShifter() {
		return colorShifter;
	}

	/** The tint kept for the stars; the stars of this build keep their own colours. */
	public ColorShifterAPI getParticleColorShifter() {
		return particleColorShifter;
	}

	/** How far the background is moved, before the parallax offset of renderBG scales it. */
	public void setBackgroundOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}

	/** Draws the image of the file from the next frame on. */
	public void replaceBackground(String filename) {
		sprite.replaceTexture(filename);
	}

	/**
	 * Moves the star field over the area in view; the first call makes the field and seeds the
	 * area with stars.
	 */
	public void updateStarfield(float x, float y, float width, float height) {
		if (starField == null) {
			// Seeds the view with STAR_DENSITY stars per 10000 square units, so a 1000 by 1000
			// view starts with about 100 stars.
			starField = new StarField(x, y, width, height, STAR_DENSITY);
		} else {
			starField.updateView(x, y, width, height);
		}
	}

	/** Nothing ages: as in combat, the stars stay until the view leaves them. */
	public void advance(float amount) {
	}

	/**
	 * Passes a bgAlphaMult of 1, so only alphaMult fades the image.
	 */
	public void renderBG(float offset, float alphaMult) {
		renderBG(offset, alphaMult, 1f);
	}

	/**
	 * Draws the image over the screen, moved by the background offset times the parallax offset.
	 * The image's own alpha is further scaled by bgAlphaMult.
	 */
	public void renderBG(float offset, float alphaMult, float bgAlphaMult) {
		float alpha = alphaMult * bgAlphaMult;
		// Either multiplier at zero skips the whole draw, including the sprite update.
		if (alpha <= 0f) return;
		float w = StarfarerSettings.getScreenWidth();
		float h = StarfarerSettings.getScreenHeight();
		// 1.5 times the longer screen side: on a 1920 by 1080 screen the image is 2880 square,
		// which still covers the screen when shifted up to 480 pixels sideways or 900 up or down.
		float size = Math.max(w, h) * 1.5f;
		sprite.update();
		Sprite image = sprite.getSprite();
		image.setSize(size, size);
		image.setNormalBlend();
		image.setColor(colorShifter.getCurr());
		image.setAlphaMult(alpha);
		// The image moves against the offset: offset (100, 0) with parallax 0.5 puts its centre 50
		// pixels left of the screen centre.
		image.renderAtCenter(w / 2f - offsetX * offset, h / 2f - offsetY * offset);
	}

	/** Draws the stars, moved by the parallax offset; nothing before updateStarfield. */
	public void renderStarfield(float offset, float alphaMult) {
		if (starField == null || alphaMult <= 0f) return;
		// The stars get the same shift as the image, so a matching parallax factor keeps them
		// moving together.
		starField.render3(-offsetX * offset, -offsetY * offset);
	}

	/**
	 * The colour a part of the background is tinted with.
	 */
	public static class ColorShifter implements ColorShifterAPI {
		/**
		 * Set only by the constructor; getCurr hands it out unchanged.
		 */
		private Color curr;

		public ColorShifter(Color base) {
			this.curr = base;
		}

		public Color getCurr() {
			return curr;
		}
	}
}
