/*
 * Stand-in for the game's modding API (outside code, not served by any registry): one input
 * event, as scripts see it.
 */
package com.fs.starfarer.api.input;

public interface InputEventAPI {
	boolean isConsumed();

	void consume();
}
