/*
 * Mutable pair of float values x and y that start at zero by default and can be copied with clone.
 */
package com.fs.starfarer.loading.specs;

public class FloatPair implements Cloneable {
	private float x;
	private float y;

	@Override
	public FloatPair clone() {
		try {
			// The shallow copy from Object.clone is a full copy here, because both fields are
			// primitives.
			return (FloatPair) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}
	
	public FloatPair() {	
	}
	
	public FloatPair(float x, float y) {
		this.x = x;
		this.y = y;
	}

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
