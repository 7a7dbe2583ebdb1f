/*
 * Converts sizes between a base resolution and a scaled resolution by simple ratios, and stores an
 * unrelated scale factor. The scaled setters also push their values to StarfarerSettings as the
 * screen size. All four conversions divide by a stored dimension, so both the base and the scaled
 * size must be set to nonzero values before any conversion is used.
 */
package com.fs.starfarer.settings;

public class DisplayScaler {
	private float baseWidth;
	private float baseHeight;
	
	private float scaledWidth;
	private float scaledHeight;
	
	private float scale;

	/**
	 * For example, with baseWidth 1280 and scaledWidth 1920, an input of 960 gives 960 * 1280 /
	 * 1920 = 640; if the stored scaledWidth is still 0, the float division yields infinity or NaN
	 * instead of throwing.
	 */
	public float toBaseWidth(float scaledWidth) {
		return scaledWidth * baseWidth / this.scaledWidth;
	}

	public float toBaseHeight(float scaledHeight) {
		return scaledHeight * baseHeight / this.scaledHeight;
	}

	/**
	 * This is the inverse of toBaseWidth: with the same sizes, 640 gives 640 * 1920 / 1280 = 960.
	 */
	public float toScaledWidth(float baseWidth) {
		return baseWidth * scaledWidth / this.baseWidth;
	}

	public float toScaledHeight(float baseHeight) {
		return baseHeight * scaledHeight / this.baseHeight;
	}

	public int getBaseWidth() {
		return (int) baseWidth;
	}

	public void setBaseWidth(int baseWidth) {
		this.baseWidth = baseWidth;
	}

	public int getBaseHeight() {
		return (int) baseHeight;
	}

	public void setBaseHeight(int baseHeight) {
		this.baseHeight = baseHeight;
	}

	public float getScaledWidth() {
		return scaledWidth;
	}

	public void setScaledWidth(float scaledWidth) {
		// The value is truncated before it is stored, so 1366.7 is kept as 1366, and the same
		// truncated value goes to the settings; later conversions use the truncated width.
		this.scaledWidth = (int) scaledWidth;
		StarfarerSettings.setScreenWidth((int) scaledWidth);
	}

	public float getScaledHeight() {
		return scaledHeight;
	}

	public void setScaledHeight(float scaledHeight) {
		this.scaledHeight = (int) scaledHeight;
		StarfarerSettings.setScreenHeight((int) scaledHeight);
	}

	public float getScale() {
		return scale;
	}

	/**
	 * The conversions above never read scale, so changing it does not alter their results.
	 */
	public void setScale(float scale) {
		this.scale = scale;
	}
}
