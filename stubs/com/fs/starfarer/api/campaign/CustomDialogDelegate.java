/*
 * Stand-in for the game's modding API (outside code, not served by any registry): what fills a
 * custom dialog, and how the dialog is closed from inside.
 */
package com.fs.starfarer.api.campaign;

public interface CustomDialogDelegate {
	interface CustomDialogCallback {
		void dismissCustomDialog(int option);
	}
}
