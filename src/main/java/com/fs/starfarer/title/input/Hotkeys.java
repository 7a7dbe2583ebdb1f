/*
 * Maps named shortcuts and the nine option number keys to LWJGL key codes, and turns either into
 * the name Keyboard.getKeyName gives for display.
 */
package com.fs.starfarer.title.input;

import org.lwjgl.input.Keyboard;

/**
 * The keys that press buttons, and the names shown for them.
 */
public class Hotkeys {
	/**
	 * Each shortcut holds the Keyboard code that triggers it; ButtonBase compares the values of
	 * key-down events against getKey.
	 */
	public enum Shortcut {
		ACCEPT(Keyboard.KEY_RETURN),
		CANCEL(Keyboard.KEY_ESCAPE),
		HELP(Keyboard.KEY_F1),
		SAVE(Keyboard.KEY_S);

		private final int key;

		private Shortcut(int key) {
			this.key = key;
		}

		public int getKey() {
			return key;
		}
	}

	/** The number keys that pick a dialog's options, first to ninth. */
	public enum OptionKey {
		/**
		 * Declared in key order, so each constant's ordinal plus one is the digit its key carries.
		 */
		ONE(Keyboard.KEY_1), TWO(Keyboard.KEY_2), THREE(Keyboard.KEY_3), FOUR(Keyboard.KEY_4), FIVE(Keyboard.KEY_5),
		SIX(Keyboard.KEY_6), SEVEN(Keyboard.KEY_7), EIGHT(Keyboard.KEY_8), NINE(Keyboard.KEY_9);

		private final int key;

		private OptionKey(int key) {
			this.key = key;
		}

		public int getKey() {
			return key;
		}
	}

	/** The key's name on the keyboard: "F1", "S". */
	public static String getShortcutLabel(Shortcut key) {
		return Keyboard.getKeyName(key.getKey());
	}

	public static String getOptionKeyLabel(OptionKey key) {
		return Keyboard.getKeyName(key.getKey());
	}
}
