package com.fs.starfarer.util.input;

import org.lwjgl.input.Mouse;

/**
 * Input from the keyboard and the mouse.
 */
public class InputEvent {

	public static float getMouseX() {
		return Mouse.getX();
	}

	public static float getMouseY() {
		return Mouse.getY();
	}
}
