/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a script run
 * when a proximity fuse sets off its explosion.
 */
package com.fs.starfarer.api.combat;

public interface ProximityExplosionEffect {
	void onExplosion(DamagingProjectileAPI explosion, DamagingProjectileAPI originalProjectile);
}
