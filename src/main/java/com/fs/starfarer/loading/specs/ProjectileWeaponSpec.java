package com.fs.starfarer.loading.specs;

/**
 * A weapon that fires projectiles.
 */
public class ProjectileWeaponSpec extends BaseWeaponSpec {
	public ProjectileWeaponSpec(String weaponId) {
		super(weaponId);
	}
}
