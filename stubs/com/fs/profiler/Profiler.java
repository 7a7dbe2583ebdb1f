/*
 * Stand-in for the engine library's profiler (outside code, not served by any registry): it
 * measures nothing.
 */
package com.fs.profiler;

public class Profiler {
	public static void begin(String section) {
	}

	public static void end() {
	}
}
