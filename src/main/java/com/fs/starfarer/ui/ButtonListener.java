/*
 * Callback for button presses; ButtonBase passes the triggering input event first, then itself.
 */
package com.fs.starfarer.ui;

/**
 * Told when a button is pressed: the input that pressed it and the button.
 */
public interface ButtonListener {
	void actionPerformed(Object input, Object source);
}
