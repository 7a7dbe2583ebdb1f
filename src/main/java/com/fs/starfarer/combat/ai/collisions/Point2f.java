/*
 * Mutable pair of float coordinates that both start at zero and are read and written through
 * getters and setters.
 */
package com.fs.starfarer.combat.ai.collisions;

public class Point2f {
	private float x = 0f;
	private float y = 0f;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

}
