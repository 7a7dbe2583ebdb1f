package com.fs.starfarer.combat.entities.ship.weapons;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.ship.trackers.AmmoTracker;
import com.fs.starfarer.loading.specs.BeamWeaponSpec;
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
	private AmmoTracker ammoTracker = new AmmoTracker();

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

	public String getId() {
		return spec.getWeaponId();
	}

	/** Not mounted in a slot of a hull spec. */
	public WeaponSlotAPI getSlot() {
		return null;
	}

	public boolean hasAIHint(AIHints hint) {
		return spec.getAIHints().contains(hint);
	}

	public WeaponType getType() {
		return spec.getMountType();
	}

	public WeaponSize getSize() {
		return spec.getSize();
	}

	/** It points where the ship points. */
	public float getCurrAngle() {
		return ship.getFacing();
	}

	public float getRange() {
		return spec.getMaxRange();
	}

	/** It needs no ammunition. */
	public int getAmmo() {
		return 0;
	}

	public int getMaxAmmo() {
		return 0;
	}

	public AmmoTracker getAmmoTracker() {
		return ammoTracker;
	}

	public boolean usesAmmo() {
		return false;
	}

	/** It fires without a cooldown. */
	public float getCooldown() {
		return 0f;
	}

	public float getCooldownRemaining() {
		return 0f;
	}

	public boolean isBeam() {
		return spec instanceof BeamWeaponSpec;
	}

	public boolean isBurstBeam() {
		return false;
	}

	public DamageInfo getDamage() {
		return spec.getDamage();
	}

	public float getFluxCostToFire() {
		return 0f;
	}

	public boolean isDisabled() {
		return false;
	}

	public boolean isFiring() {
		return weaponTracker.getChargeLevel() > 0;
	}

	public boolean isInBurst() {
		return isFiring();
	}
}
