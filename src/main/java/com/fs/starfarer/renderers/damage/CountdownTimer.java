/*
 * Counts elapsed time toward a duration that addDuration can extend. Once update reaches the
 * duration, both reset to zero, so isActive turns false and getRemaining reads zero.
 */
package com.fs.starfarer.renderers.damage;

public class CountdownTimer {
	
	private float elapsed;
	private float duration;


	public CountdownTimer() {}
	
	
	
	public void update(float amount) {
		elapsed += amount;
		if (elapsed >= duration) {
			// finished
			elapsed = 0;
			duration = 0;
		}
	}
	

	public boolean isRepeating() {
		return false;
	}

	public boolean isActive() {
		if (elapsed < duration) {
			return true;
		}
		return false;
	}

	public void addDuration(float duration) {
		this.duration += duration;
	}
	
	public float getRemaining() {
		return duration - elapsed;
	}
	
}
