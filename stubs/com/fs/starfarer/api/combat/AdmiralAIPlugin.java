/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

/** Commands one side of a battle: set up before the fighting starts, then advanced each frame. */
public interface AdmiralAIPlugin {
	void preCombat();

	void advance(float amount);
}
