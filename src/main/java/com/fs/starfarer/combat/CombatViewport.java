/*
 * Maps between combat world coordinates and screen pixels for the visible region, and answers
 * whether a point lies on or near the screen. The view is stored as its lower left corner plus a
 * width and height in world units. The per-pixel scale is recomputed from the current screen size
 * on every conversion, so a resized screen needs no call here. X and Y are scaled separately, so a
 * view whose shape differs from the screen's is stretched rather than cropped.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.ViewportAPI;
import com.fs.starfarer.settings.StarfarerSettings;

import org.lwjgl.util.vector.Vector2f;

/**
 * The part of the combat map on screen: its lower left corner and visible size in world units,
 * and how brightly it is drawn.
 */
public class CombatViewport implements ViewportAPI {
	private float llx;
	private float lly;
	private float visibleWidth;
	private float visibleHeight;
	private float alphaMult = 1f;

	public CombatViewport(float llx, float lly, float visibleWidth, float visibleHeight) {
		set(llx, lly, visibleWidth, visibleHeight);
	}

	/**
	 * Values are stored as given, with no checks; the width and height feed the scales in
	 * getViewMult and getViewMultY, so a width of 0 gives a scale of 0.
	 */
	public void set(float llx, float lly, float visibleWidth, float visibleHeight) {
		this.llx = llx;
		this.lly = lly;
		this.visibleWidth = visibleWidth;
		this.visibleHeight = visibleHeight;
	}

	/** Whether the point is on screen or within the margin of its edges. */
	public boolean isNearViewport(Vector2f point, float margin) {
		// Bounds are inclusive: with llx 100, width 800 and margin 50, any x from 50 to 950
		// counts.
		return point.x >= llx - margin && point.x <= llx + visibleWidth + margin
				&& point.y >= lly - margin && point.y <= lly + visibleHeight + margin;
	}

	public float getLLX() {
		return llx;
	}

	public float getLLY() {
		return lly;
	}

	public float getVisibleWidth() {
		return visibleWidth;
	}

	public float getVisibleHeight() {
		return visibleHeight;
	}

	public float getAlphaMult() {
		return alphaMult;
	}

	public void setAlphaMult(float alphaMult) {
		this.alphaMult = alphaMult;
	}

	/**
	 * World units per screen pixel across: the visible width over the screen width. 1 before the
	 * screen size is known.
	 */
	public float getViewMult() {
		float screenWidth = StarfarerSettings.getScreenWidth();
		if (screenWidth <= 0) return 1f;
		return visibleWidth / screenWidth;
	}

	/** World units per screen pixel upward; 1 before the screen size is known. */
	private float getViewMultY() {
		float screenHeight = StarfarerSettings.getScreenHeight();
		if (screenHeight <= 0) return 1f;
		return visibleHeight / screenHeight;
	}

	/** The screen x of a world x: the left edge of the view is 0. */
	public float convertWorldXtoScreenX(float x) {
		// A visible width of 2000 on a 1000 pixel screen gives a scale of 2, so world x 500 with
		// llx 100 lands at pixel 200.
		return (x - llx) / getViewMult();
	}

	/** The screen y of a world y: the bottom edge of the view is 0. */
	public float convertWorldYtoScreenY(float y) {
		return (y - lly) / getViewMultY();
	}

	public float convertScreenXToWorldX(float x) {
		// The inverse of convertWorldXtoScreenX: pixel 200 at scale 2 with llx 100 gives world x
		// 500 again.
		return llx + x * getViewMult();
	}

	public float convertScreenYToWorldY(float y) {
		return lly + y * getViewMultY();
	}
}
