/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.util;

/**
 * A number that can be changed in place, such as a cargo's credits.
 */
public class MutableValue {
	private float value;

	public MutableValue() {
	}

	public float get() {
		return value;
	}

	public void set(float value) {
		this.value = value;
	}
}
