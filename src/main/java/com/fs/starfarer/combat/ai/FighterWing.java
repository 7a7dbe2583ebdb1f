package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;

import java.util.ArrayList;
import java.util.List;

/**
 * Fighters that fly together from their carrier; the first one alive leads.
 */
public class FighterWing {
	private final Ship sourceShip;
	private final List<Ship> members = new ArrayList<Ship>();

	public FighterWing(Ship sourceShip) {
		this.sourceShip = sourceShip;
	}

	/** The carrier the wing flies from. */
	public Ship getSourceShip() {
		return sourceShip;
	}

	public List<Ship> getMembers() {
		return members;
	}

	/** The first member still alive, or null. */
	public Ship getLeader() {
		for (Ship member : members) {
			if (member.isAlive()) return member;
		}
		return null;
	}

	public boolean isLeader(Ship ship) {
		return ship != null && ship == getLeader();
	}

	/** No member is left alive. */
	public boolean isDestroyed() {
		return getLeader() == null;
	}

	/** The carrier the wing flies from is still in the fight. */
	public boolean isCarrierAlive() {
		return sourceShip != null && sourceShip.isAlive();
	}

	/**
	 * The wing's spec, read through the variants: the carrier's fitted wing that flies the
	 * leader's variant; null when none does.
	 */
	public FighterWingSpec getSpec() {
		Ship leader = getLeader();
		if (leader == null || sourceShip == null || sourceShip.getVariant() == null || leader.getVariant() == null) return null;
		HullVariantSpec carrier = sourceShip.getVariant();
		String variantId = leader.getVariant().getHullVariantId();
		for (String id : carrier.getFittedWings()) {
			FighterWingSpec spec = SpecStore.getSpec(FighterWingSpec.class, id);
			if (spec != null && variantId.equals(spec.getVariantId())) return spec;
		}
		return null;
	}
}
