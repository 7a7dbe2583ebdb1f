/*
 * Mounts a projectile spec in a slot; ShipWeapon runs it along its projectile path of charge,
 * burst and refire delay because the spec is a ProjectileWeaponSpec.
 */
package com.fs.starfarer.combat.entities.ship.modules;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.weapons.ShipWeapon;
import com.fs.starfarer.loading.specs.ProjectileWeaponSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;

/**
 * A gun or launcher that fires projectiles, mounted in a slot.
 */
public class ProjectileModule extends ShipWeapon {
	public ProjectileModule(ProjectileWeaponSpec spec, WeaponSlot slot, Ship ship) {
		super(spec, ship, slot);
	}
}
