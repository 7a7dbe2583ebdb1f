/*
 * Holds one hull share and one armor share for a fleet member. Repairs raise them and
 * auto-resolved losses lower the hull share. applyToShip copies both shares onto a combat ship,
 * and the armor is applied evenly across the ship's armor grid instead of cell by cell.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.campaign.autoresolve.AutoresolveData;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberStatusAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.util.DoNotObfuscate;

/**
 * The damage a fleet member carries between battles: the share of hull left and the share of
 * armor left, each 0 to 1, and 1 when undamaged. Repairs raise both; a ship built for combat
 * starts with this damage.
 */
public class FleetMemberStatus implements FleetMemberStatusAPI, DoNotObfuscate {
	private FleetMemberAPI member;
	/**
	 * Both shares start at 1, so a new status needs no repairs.
	 */
	private float hullFraction = 1f;
	private float armorFraction = 1f;

	public FleetMemberStatus(FleetMemberAPI member) {
		this.member = member;
	}

	public FleetMemberAPI getMember() {
		return member;
	}

	public float getHullFraction() {
		return hullFraction;
	}

	/** The share of armor left, over the whole hull. */
	public float computeAverageArmorFraction() {
		return armorFraction;
	}

	public boolean needsRepairs() {
		return hullFraction < 1f || armorFraction < 1f;
	}

	/** Restores the fraction of the whole, to hull and armor each, up to full. */
	public void repairFraction(float fraction) {
		// Each share is capped at full on its own: a hull at 0.7 and armor at 0.9, repaired by
		// 0.2, end at 0.9 and 1.
		hullFraction = Math.min(1f, hullFraction + fraction);
		armorFraction = Math.min(1f, armorFraction + fraction);
	}

	public void repairFully() {
		hullFraction = 1f;
		armorFraction = 1f;
	}

	/**
	 * Gives the ship the member's damage: its hitpoints and every armor cell at the shares left.
	 * Every craft of a wing, whatever its deployment index, carries the same damage.
	 */
	public void applyToShip(Ship ship, int deploymentIndex) {
		// Hitpoints come from the share of the ship's maximum: 0.5 of 1000 gives 500.
		ship.setHitpoints(ship.getMaxHitpoints() * hullFraction);
		ArmorGrid grid = ship.getArmorGrid();
		// A ship without an armor grid gets only its hull damage.
		if (grid == null) return;
		for (int x = 0; x < grid.getGridWidth(); x++) {
			for (int y = 0; y < grid.getGridHeight(); y++) {
				// Every cell gets the same share of the per-cell maximum, so earlier damage spread
				// unevenly is applied uniformly.
				grid.setArmorValue(x, y, grid.getMaxArmorInCell() * armorFraction);
			}
		}
	}

	/**
	 * Takes the losses of an auto-resolved fight or an accident: the CR lost, and that loss times
	 * the data's hull fraction off the hull left (never below 0).
	 */
	public void updateFromAutoresolveData(AutoresolveData data) {
		float loss = data.getCRLoss().get();
		// A CR loss of 0.2 with a data hull fraction of 0.5 takes 0.1 off the hull share.
		hullFraction = Math.max(0f, hullFraction - loss * data.getHullFraction());
		// The CR loss goes to the repair tracker only when the member is the concrete FleetMember
		// class; any other implementation loses hull only.
		if (member instanceof FleetMember) {
			((FleetMember) member).getRepairTracker().applyCREvent(-loss, "autoresolve");
		}
	}
}
