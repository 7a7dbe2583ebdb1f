/*
 * Stand-in for the game's modding API utility class (outside code, not served by any registry):
 * a value that effects may shift away from its base. Only the members this code calls.
 */
package com.fs.starfarer.api.util;

public class ValueShifterUtil {
	private float curr;

	public ValueShifterUtil(float base) {
		this.curr = base;
	}

	public float getCurr() {
		return curr;
	}
}
