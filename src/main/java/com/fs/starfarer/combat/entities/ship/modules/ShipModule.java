/*
 * A common view of weapons and launch bays: the slot they sit in, and whether hits can disable
 * them.
 */
package com.fs.starfarer.combat.entities.ship.modules;

import com.fs.starfarer.loading.specs.WeaponSlot;

/**
 * A part mounted on a ship, such as a weapon.
 */
public interface ShipModule {
	/** Whether hits can still put it out of action. */
	boolean isDamageable();

	WeaponSlot getSlot();
}
