/*
 * Models one spark with a random angle, lifetime and scale. update ages the spark, fades it over
 * the last four fifths of its lifetime, and re-randomizes it on expiry, returning true when that
 * happens. getAlpha combines intensity and scale.
 */
package com.fs.starfarer.renderers.damage;

public class DamageSpark {
	private float   angle;

	private float	intensity;

	private float	age;
	private float	lifetime;

	private float	scale;

	private float	baseLifetime;

	private float	fadeDelay;
	private float	fadeDuration;


	float delay = 0f;
	
	
	public DamageSpark() {
		baseLifetime = 0.25f;
		randomize();
	}
	
	public void reset(boolean firstTime) {
		delay = 0.01f;
		// The new lifetime is 40-100% of the base, or 40-70% on the first call. delay 0.01 keeps
		// update from re-randomizing the spark until delay is zero or less.
		lifetime = baseLifetime * 0.40f + (float) Math.random() * baseLifetime * 0.60f;
		if (firstTime) {
			lifetime = baseLifetime * 0.40f + (float) Math.random() * baseLifetime * 0.30f;
		}
		scale = 1f;
		fadeDuration = lifetime / 5f;
	}
	
	private void randomize() {
		lifetime = baseLifetime * 0.25f + (float) Math.random() * baseLifetime * 0.75f;
		
		
		// Scale rolls between 0.5 and 1.25 and is then clamped, so about a third of sparks get a
		// scale of 1.
		scale = 0.50f + (float) Math.random() * 0.75f;
		if (scale > 1f) scale = 1f;
		
		fadeDelay = 0f;
		fadeDuration = lifetime / 5f;
		
		age = 0f;
		
		angle = (float) Math.random() * 360f;
		
		intensity = 1f;
	}
	
	public float getAlpha() {
		return intensity * scale;
	}
	
	public float getAngle() {
		return angle;
	}

	// returns true if spark was re-randomized, false otherwise
	public boolean update(float amount) {
		age += amount;
		if (age > lifetime && delay <= 0) {
			randomize();
			return true;
		}
		
		if (age > fadeDelay + fadeDuration) {
			// Linear fade over the rest of the lifetime. For example, lifetime 0.2 with
			// fadeDuration 0.04 holds at 1 until age 0.04, then drops 6.25 per second and reaches
			// zero at 0.2.
			intensity -= amount / (lifetime - fadeDelay - fadeDuration);
			if (intensity < 0f) intensity = 0f;
		} else {
			intensity = 1f;
		}
		
		return false;
	}


	public float getLifetime() {
		return lifetime;
	}


	public void setLifetime(float lifetime) {
		this.lifetime = lifetime;
	}


	public float getScale() {
		return scale;
	}


	public void setScale(float scale) {
		this.scale = scale;
	}


	public float getBaseLifetime() {
		return baseLifetime;
	}


	public void setBaseLifetime(float baseLifetime) {
		this.baseLifetime = baseLifetime;
	}


	public float getFadeDelay() {
		return fadeDelay;
	}


	public void setFadeDelay(float fadeDelay) {
		this.fadeDelay = fadeDelay;
	}


	public float getFadeDuration() {
		return fadeDuration;
	}


	public void setFadeDuration(float fadeDuration) {
		this.fadeDuration = fadeDuration;
	}

}
