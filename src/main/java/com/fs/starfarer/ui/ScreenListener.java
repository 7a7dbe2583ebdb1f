package com.fs.starfarer.ui;

/**
 * Something that takes a screen's events.
 */
public interface ScreenListener {
	/** A dialog shown over the screen was dismissed with the answer given. */
	void dialogDismissed(BaseDialog dialog, int option);
}
