package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.ViewportAPI;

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

	public void set(float llx, float lly, float visibleWidth, float visibleHeight) {
		this.llx = llx;
		this.lly = lly;
		this.visibleWidth = visibleWidth;
		this.visibleHeight = visibleHeight;
	}

	/** Whether the point is on screen or within the margin of its edges. */
	public boolean isNearViewport(Vector2f point, float margin) {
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
}
