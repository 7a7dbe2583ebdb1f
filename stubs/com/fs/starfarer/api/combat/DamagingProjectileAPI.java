/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a projectile that deals damage.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.loading.ProjectileSpecAPI;

public interface DamagingProjectileAPI extends CombatEntityAPI {
	ProjectileSpecAPI getProjectileSpec();

	WeaponAPI getWeapon();
}
