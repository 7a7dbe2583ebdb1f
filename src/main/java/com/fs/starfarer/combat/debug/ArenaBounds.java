/*
 * Holds a rectangular map extent given by its corners, with width and height derived from them,
 * plus two cloud texture paths.
 */
package com.fs.starfarer.combat.debug;

/**
 * The combat map's extent, and the cloud textures its nebula is drawn with.
 */
public class ArenaBounds {
	private float minX;
	private float minY;
	private float maxX;
	private float maxY;
	private String cloudTexture = "graphics/terrain/nebula_clouds.png";
	private String warroomCloudTexture = "graphics/terrain/nebula_clouds_warroom.png";

	public ArenaBounds(float minX, float minY, float maxX, float maxY) {
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}

	public float getMinX() {
		return minX;
	}

	public float getMinY() {
		return minY;
	}

	public float getMaxX() {
		return maxX;
	}

	public float getMaxY() {
		return maxY;
	}

	public float getWidth() {
		// Example: minX -1000 and maxX 3000 give width 4000; nothing checks that max exceeds min,
		// so a swapped pair gives a negative size.
		return maxX - minX;
	}

	public float getHeight() {
		return maxY - minY;
	}

	public String getCloudTexture() {
		return cloudTexture;
	}

	public String getWarroomCloudTexture() {
		return warroomCloudTexture;
	}
}
