/*
 * An input record whose only changing part is the consumed flag, which only ever goes from false
 * to true. The type decides what the value means.
 */
package com.fs.starfarer.util.input;

import com.fs.starfarer.api.input.InputEventAPI;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * One input from the keyboard or the mouse in the current frame. The part of the program that
 * handles it consumes it, so later parts leave it alone.
 */
public class InputEvent implements InputEventAPI {
	public enum Type {
		KEY_DOWN,
		KEY_UP,
		MOUSE_DOWN,
		MOUSE_UP,
		MOUSE_MOVE,
		MOUSE_SCROLL,
	}

	private Type type;
	private int value;
	private int x;
	private int y;
	private boolean shiftDown;
	private boolean consumed = false;

	/** The value is the key code, the mouse button, or the wheel's turn. */
	public InputEvent(Type type, int value, int x, int y, boolean shiftDown) {
		this.type = type;
		this.value = value;
		this.x = x;
		this.y = y;
		this.shiftDown = shiftDown;
	}

	/**
	 * Reads where the mouse is now, not where this event happened; getX and getY give the latter.
	 */
	public static float getMouseX() {
		return Mouse.getX();
	}

	public static float getMouseY() {
		return Mouse.getY();
	}

	public Type getType() {
		return type;
	}

	public int getEventValue() {
		return value;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean isKeyDownEvent() {
		return type == Type.KEY_DOWN;
	}

	public boolean isMouseDownEvent() {
		return type == Type.MOUSE_DOWN;
	}

	public boolean isMouseEvent() {
		// Covers all four mouse types, so key events are the only ones left out.
		return type == Type.MOUSE_DOWN || type == Type.MOUSE_UP || type == Type.MOUSE_MOVE || type == Type.MOUSE_SCROLL;
	}

	/** A press of the left mouse button. */
	public boolean isLMBDownEvent() {
		// Button 0 is the left button in LWJGL's numbering.
		return type == Type.MOUSE_DOWN && value == 0;
	}

	public boolean isMouseMoveEvent() {
		return type == Type.MOUSE_MOVE;
	}

	public boolean isShiftDown() {
		return shiftDown;
	}

	public boolean isConsumed() {
		return consumed;
	}

	public void consume() {
		consumed = true;
	}

	/**
	 * True when either shift key is held at the moment of the call; it reads the live keyboard
	 * state, not any event.
	 */
	static boolean shift() {
		return Keyboard.isKeyDown(Keyboard.KEY_LSHIFT) || Keyboard.isKeyDown(Keyboard.KEY_RSHIFT);
	}
}
