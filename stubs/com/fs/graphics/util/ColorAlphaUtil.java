/*
 * Stand-in for the engine library's frame and GL helpers (outside code, not served by any
 * registry). Only the members this code calls.
 */
package com.fs.graphics.util;

public class ColorAlphaUtil {

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}
}
