/*
 * Mutable pair of float coordinates, both zero unless set, and the one-argument constructor sets
 * only x. clone copies both fields through Object.clone, and a failure there is rethrown
 * unchecked.
 */
package com.fs.starfarer.loading.specs;

public class Vector2 implements Cloneable {
	@Override
    public Vector2 clone() {
		try {
			Vector2 result = (Vector2) super.clone();
			return result;
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	
	private float x;
	private float y;
	public Vector2() {
	}
	public Vector2(float x, float y) {
		this.x = x;
		this.y = y;
	}
	public Vector2(float x) {
		this.x = x;
	}
	public float getY() {
		return y;
	}
	public void setY(float y) {
		this.y = y;
	}
	public float getX() {
		return x;
	}
	public void setX(float x) {
		this.x = x;
	}
	
}
