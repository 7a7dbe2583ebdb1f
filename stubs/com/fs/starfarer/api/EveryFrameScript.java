/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api;

/**
 * Logic run by its host every frame until it reports that it is done.
 */
public interface EveryFrameScript {
	/** Once true, the host drops the script. */
	boolean isDone();

	/** Whether the host advances the script while the game is paused. */
	boolean runWhilePaused();

	void advance(float amount);
}
