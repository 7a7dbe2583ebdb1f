package com.fs.starfarer.combat.entities.ship.modules;

import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.WeaponSlot;

/**
 * A bay of a carrier that a fighter wing launches from and lands in: the wing it holds, the slot
 * whose launch points the fighters leave from, and the carrier.
 */
public class LaunchBay implements ShipModule {
	private FighterWingSpecAPI wing;
	private WeaponSlot slot;
	private Ship ship;

	public LaunchBay(FighterWingSpecAPI wing, WeaponSlot slot, Ship ship) {
		this.wing = wing;
		this.slot = slot;
		this.ship = ship;
	}

	public FighterWingSpecAPI getWing() {
		return wing;
	}

	public Ship getShip() {
		return ship;
	}

	public WeaponSlot getSlot() {
		return slot;
	}

	/** Bays are not hit on their own; a carrier loses them with its hull. */
	public boolean isDamageable() {
		return false;
	}
}
