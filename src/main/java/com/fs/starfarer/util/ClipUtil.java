/*
 * Scissor clipping in GL: beginClip enables the test for one rectangle, and the test stays on
 * until endClip disables it.
 */
package com.fs.starfarer.util;

import org.lwjgl.opengl.GL11;

/**
 * Limits drawing to a screen rectangle.
 */
public class ClipUtil {
	public static void beginClip(int x, int y, int width, int height) {
		GL11.glEnable(GL11.GL_SCISSOR_TEST);
		GL11.glScissor(x, y, width, height);
	}

	public static void endClip() {
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
	}
}
