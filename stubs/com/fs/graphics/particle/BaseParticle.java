/*
 * Stand-in for the engine library's particle base (outside code, not served by any registry): a
 * point that moves with its velocity and ages until its maximum age.
 */
package com.fs.graphics.particle;

public abstract class BaseParticle {
	private float x;
	private float y;
	private float velX;
	private float velY;
	private float age;
	private float maxAge = 1f;

	public void advance(float amount) {
		age += amount;
		x += velX * amount;
		y += velY * amount;
	}

	public abstract void render();

	public boolean isExpired() {
		return age >= maxAge;
	}

	/** 1 when new, falling linearly to 0 at the maximum age. */
	public float getBrightness() {
		return Math.max(0f, 1f - age / maxAge);
	}

	public void setPos(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setVel(float velX, float velY) {
		this.velX = velX;
		this.velY = velY;
	}

	public void setMaxAge(float maxAge) {
		this.maxAge = maxAge;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
