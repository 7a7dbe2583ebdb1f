/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a button added
 * to a tooltip.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.ui;

public interface ButtonAPI {
	/** The key that presses the button as well as a click. */
	void setShortcut(int key, boolean putLast);
}
