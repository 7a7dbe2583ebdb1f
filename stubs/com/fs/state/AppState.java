/*
 * Stand-in for the engine library's application state (outside code, not served by any registry):
 * one screen of the program that AppDriver advances and renders each frame while it is current.
 */
package com.fs.state;

public interface AppState {
	String getID();

	/** Called when the state becomes the current one. */
	void init();

	void advance(float amount);

	void render();
}
