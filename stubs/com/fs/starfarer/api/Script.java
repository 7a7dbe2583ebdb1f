/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a piece of work
 * handed to the campaign to run once, for example when a fleet assignment starts or ends.
 * Only the members this code calls.
 */
package com.fs.starfarer.api;

public interface Script {
	/** Does the work. */
	void run();
}
