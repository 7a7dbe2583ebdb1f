/*
 * Mounts a NamedSpec weapon in a slot and leaves all behavior to ShipWeapon, whose constructor
 * takes the ship before the slot.
 */
package com.fs.starfarer.combat.entities.ship.modules;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.weapons.ShipWeapon;
import com.fs.starfarer.loading.specs.NamedSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;

/**
 * A weapon of a named spec, such as a missile launcher, mounted in a slot.
 */
public class NamedModule extends ShipWeapon {
	public NamedModule(NamedSpec spec, WeaponSlot slot, Ship ship) {
		super(spec, ship, slot);
	}
}
