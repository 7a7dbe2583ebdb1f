/*
 * Holds a carrier's bay: the wing spec, the slot and the carrier, all fixed at construction. Each
 * launch call builds a new fleet member for the wing on the carrier's side and creates a new
 * FighterWing. It then sets up every fighter and adds it to the engine, so repeated calls put
 * repeated wings on the field.
 */
package com.fs.starfarer.combat.entities.ship.modules;

import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.FighterWing;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.specs.FighterWingSpec;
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

	/**
	 * Launches the bay's wing onto the field with the carrier's side: each fighter of the wing
	 * leaves from the next of the bay's launch points, facing as the carrier does, and flies with
	 * the wing, the first one leading, under the AI the mod manager picks for it. Returns the wing.
	 */
	public FighterWing launch(CombatFleetManager manager) {
		FleetMember member = new FleetMember(ship.getOwner(), wing.getId(), FleetMemberType.FIGHTER_WING);
		// The cast needs the wing spec to be the concrete FighterWingSpec; any other
		// implementation of the interface fails here.
		FighterWing flight = new FighterWing(ship, (FighterWingSpec) wing);
		// The fighter count comes from the new fleet member rather than from the spec.
		for (int i = 0; i < member.getNumFightersInWing(); i++) {
			Ship fighter = member.instantiateForCombat(null, i, manager);
			// The fighter's own location vector is set in place; launch point i is worked out from
			// the carrier's current position.
			fighter.getLocation().set(slot.computeLaunchPosition(i, ship));
			fighter.setFacing(ship.getFacing());
			fighter.setWing(flight);
			flight.addMember(fighter);
			fighter.setShipAI(ModManager.getInstance().pickShipAIPlugin(member, fighter));
			// The fighter goes into the engine only after its place, facing, wing and AI are set,
			// so it never shows up half set up.
			CombatEngine.getInstance().addObject(fighter);
		}
		return flight;
	}
}
