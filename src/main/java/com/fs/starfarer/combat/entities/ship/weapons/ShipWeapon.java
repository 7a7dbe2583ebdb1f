package com.fs.starfarer.combat.entities.ship.weapons;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.trackers.WeaponTracker;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;

/**
 * A weapon mounted on a ship, with its firing cycle.
 */
public class ShipWeapon implements WeaponAPI {
	private BaseWeaponSpec spec;
	private Ship ship;
	private WeaponTracker weaponTracker;

	public ShipWeapon(BaseWeaponSpec spec, Ship ship) {
		this.spec = spec;
		this.ship = ship;
		weaponTracker = new WeaponTracker(spec.getChargeupTime(), spec.getChargedownTime());
	}

	public BaseWeaponSpec getSpec() {
		return spec;
	}

	public Ship getShip() {
		return ship;
	}

	public WeaponTracker getWeaponTracker() {
		return weaponTracker;
	}
}
