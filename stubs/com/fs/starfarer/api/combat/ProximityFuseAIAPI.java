/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a proximity
 * fuse, which rereads its damage from its projectile.
 */
package com.fs.starfarer.api.combat;

public interface ProximityFuseAIAPI {
	void updateDamage();
}
