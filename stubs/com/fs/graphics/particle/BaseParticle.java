/*
 * Stand-in for the engine library's particle base (outside code, not served by any registry): a
 * point that moves with its velocity, turns with its rotation speed, and ages until its maximum
 * age; it brightens over its ramp-up period and then fades out.
 */
package com.fs.graphics.particle;

public abstract class BaseParticle {
	private float x;
	private float y;
	private float velX;
	private float velY;
	private float angle;
	private float rotationSpeed;
	private float age;
	private float maxAge = 1f;
	private float rampUpPeriod = 0f;

	public void advance(float amount) {
		age += amount;
		x += velX * amount;
		y += velY * amount;
		angle += rotationSpeed * amount;
	}

	public abstract void render();

	public boolean isExpired() {
		return age >= maxAge;
	}

	/**
	 * Rises from 0 to 1 over the ramp-up period, then falls linearly to 0 at the maximum age; times
	 * the brightness multiplier.
	 */
	public float getBrightness() {
		if (age < rampUpPeriod) return age / rampUpPeriod * brightnessMult;
		float fadeTime = maxAge - rampUpPeriod;
		if (fadeTime <= 0) return 0f;
		return Math.max(0f, 1f - (age - rampUpPeriod) / fadeTime) * brightnessMult;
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

	public float getMaxAge() {
		return maxAge;
	}

	public float getAge() {
		return age;
	}

	public void setRampUpPeriod(float rampUpPeriod) {
		this.rampUpPeriod = rampUpPeriod;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public void setRotationSpeed(float rotationSpeed) {
		this.rotationSpeed = rotationSpeed;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	private float brightnessMult = 1f;

	public void setBrightnessMult(float brightnessMult) {
		this.brightnessMult = brightnessMult;
	}
}
