/*
 * Mounts a beam spec in a slot; all behavior comes from ShipWeapon, which takes its beam path
 * because the spec is a BeamWeaponSpec.
 */
package com.fs.starfarer.combat.entities.ship.modules;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.weapons.ShipWeapon;
import com.fs.starfarer.loading.specs.BeamWeaponSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;

/**
 * A beam weapon mounted in a slot.
 */
public class BeamModule extends ShipWeapon {
	public BeamModule(BeamWeaponSpec spec, WeaponSlot slot, Ship ship) {
		super(spec, ship, slot);
	}
}
