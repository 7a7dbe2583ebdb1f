/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a missile's
 * guidance, advanced every frame with its missile.
 */
package com.fs.starfarer.api.combat;

public interface MissileAIPlugin {
	void advance(float amount);
}
