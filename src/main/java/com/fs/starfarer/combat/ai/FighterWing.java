package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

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

	private FighterWingSpec spec;

	/** A wing of the spec with no carrier; its fighters carry the side and the readiness. */
	public FighterWing(FighterWingSpec spec, int owner, float cr) {
		this((Ship) null);
		this.spec = spec;
	}

	public void addMember(Ship ship) {
		members.add(ship);
	}

	/** The ship leads while it lives: it goes first among the members. */
	public void setLeader(Ship ship) {
		members.remove(ship);
		members.add(0, ship);
	}

	/**
	 * The fighter's place around the leader: the others follow behind it in pairs, left then right,
	 * each pair 3 collision radii further back and out. The leader's place is its own location.
	 */
	public Vector2f getDesiredLocationFor(Ship fighter, boolean forDeployment) {
		Ship leader = getLeader();
		int index = members.indexOf(fighter);
		if (leader == null || fighter == leader || index < 0) return new Vector2f(fighter.getLocation());
		if (index > members.indexOf(leader)) index--;
		int row = index / 2 + 1;
		float side = index % 2 == 0 ? 1f : -1f;
		float spacing = leader.getCollisionRadius() * 3f;
		Vector2f back = Utils.getUnitVector(leader.getFacing() + 180f);
		Vector2f left = Utils.getUnitVector(leader.getFacing() + 90f);
		return new Vector2f(leader.getLocation().x + (back.x * row + left.x * side * row) * spacing,
				leader.getLocation().y + (back.y * row + left.y * side * row) * spacing);
	}

	/** The carrier the wing flies from is still in the fight. */
	public boolean isCarrierAlive() {
		return sourceShip != null && sourceShip.isAlive();
	}

	/**
	 * The wing's spec: the one it was made with, else read through the variants: the carrier's
	 * fitted wing that flies the leader's variant; null when none does.
	 */
	public FighterWingSpec getSpec() {
		if (spec != null) return spec;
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
