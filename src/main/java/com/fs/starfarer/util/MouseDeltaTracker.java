/*
 * Measures how far the mouse moved between successive update calls. It uses -1 to mean that no
 * previous position is known. The first update after construction or reset therefore only records
 * the position and leaves both deltas at zero. After that, each update overwrites the deltas with
 * the movement since the previous call.
 */
package com.fs.starfarer.util;

import com.fs.starfarer.util.input.InputEvent;

public class MouseDeltaTracker {
	private float lastX = -1;
	private float lastY = -1;
	private float deltaX = 0;
	private float deltaY = 0;
	public MouseDeltaTracker() {
		super();
	}
	
	public void update() {
		float x = InputEvent.getMouseX();
		float y = InputEvent.getMouseY();
		
		if (lastX != -1) {
			deltaX = x - lastX;
			deltaY = y - lastY;
		}
		
		lastX = x;
		lastY = y;
	}
	
	public void reset() {
		lastX = lastY = -1;
		deltaX = deltaY = 0;
	}

	public float getDeltaX() {
		return deltaX;
	}

	public float getDeltaY() {
		return deltaY;
	}

	public float getLastX() {
		return lastX;
	}

	public void setLastX(float lastX) {
		this.lastX = lastX;
	}

	public float getLastY() {
		return lastY;
	}

	public void setLastY(float lastY) {
		this.lastY = lastY;
	}
	
	
	
}
