/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a script run
 * when a weapon fires a projectile.
 */
package com.fs.starfarer.api.combat;

public interface OnFireEffectPlugin {
	void onFire(DamagingProjectileAPI projectile, WeaponAPI weapon, CombatEngineAPI engine);
}
