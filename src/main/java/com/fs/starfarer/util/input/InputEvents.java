/*
 * Drains LWJGL's keyboard queue and then its mouse queue into one list, so every key event comes
 * before every mouse event, whatever their real order.
 */
package com.fs.starfarer.util.input;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * The input of the current frame, read from LWJGL's keyboard and mouse queues.
 */
public class InputEvents {

	/** Everything queued since the last call. */
	public static List<InputEvent> getEvents() {
		List<InputEvent> events = new ArrayList<InputEvent>();
		// Shift is read once, before draining, so every event of the call carries the same shift
		// state.
		boolean shift = InputEvent.shift();
		while (Keyboard.next()) {
			// Key events carry the mouse's current position, not one recorded with the key.
			events.add(new InputEvent(Keyboard.getEventKeyState() ? InputEvent.Type.KEY_DOWN : InputEvent.Type.KEY_UP,
					Keyboard.getEventKey(), Mouse.getX(), Mouse.getY(), shift));
		}
		while (Mouse.next()) {
			InputEvent.Type type;
			int value = Mouse.getEventButton();
			// A button of -1 means no button changed, so the event is a wheel turn if the wheel
			// moved and a plain move otherwise.
			if (value >= 0) {
				type = Mouse.getEventButtonState() ? InputEvent.Type.MOUSE_DOWN : InputEvent.Type.MOUSE_UP;
			} else if (Mouse.getEventDWheel() != 0) {
				type = InputEvent.Type.MOUSE_SCROLL;
				value = Mouse.getEventDWheel();
			} else {
				type = InputEvent.Type.MOUSE_MOVE;
			}
			events.add(new InputEvent(type, value, Mouse.getEventX(), Mouse.getEventY(), shift));
		}
		return events;
	}
}
