/*
 * Keeps an ordered member list whose first living entry is the leader; setLeader moves a ship to
 * the front. Every leader, destroyed and formation lookup rescans the list, so a death changes the
 * leader without further bookkeeping. advance, run each frame, gives the leader an AI and runs a
 * spread AI for each living member, keyed by ship, then steers the rest to their formation places.
 * The spec comes from the constructor or is looked up among the carrier's fitted wings, and a
 * given spec sets the formation type.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullVariantSpec;

/**
 * Fighters that fly together from their carrier; the first one alive leads.
 */
public class FighterWing {
	private final Ship sourceShip;
	/**
	 * Join order fixes the formation numbering; dead members stay in the list and are skipped.
	 */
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

	/** A wing of the spec; a wing built without one flies as a plain fighter wing. */
	private FighterWingSpec spec;
	/**
	 * Returned whenever no spec can be found, so getSpec never returns null.
	 */
	private final FighterWingSpec plainSpec = new FighterWingSpec();
	private FighterWingFormation formation = new FighterWingFormation();
	/**
	 * Spread AIs are created lazily in advance and never removed here, so a dead member's entry
	 * stays in the map.
	 */
	private Map<Ship, WingSpreadAI> spreads = new HashMap<Ship, WingSpreadAI>();

	/** A wing of the spec from the carrier, flying in the spec's formation. */
	public FighterWing(Ship sourceShip, FighterWingSpec spec) {
		this(sourceShip);
		this.spec = spec;
		formation.setType(spec.getFormation());
	}

	/**
	 * The wing's spec: the one it was made with, else the carrier's fitted wing that flies the
	 * leader's variant, else a plain spec.
	 */
	public FighterWingSpec getSpec() {
		if (spec != null) return spec;
		Ship leader = getLeader();
		if (leader == null || sourceShip == null || sourceShip.getVariant() == null || leader.getVariant() == null) return plainSpec;
		HullVariantSpec carrier = sourceShip.getVariant();
		String variantId = leader.getVariant().getHullVariantId();
		for (String id : carrier.getFittedWings()) {
			FighterWingSpec found = SpecStore.getSpec(FighterWingSpec.class, id);
			// The first fitted wing whose variant id matches the leader's wins; ids that find no
			// spec are skipped.
			if (found != null && variantId.equals(found.getVariantId())) return found;
		}
		return plainSpec;
	}

	/**
	 * Keeps the wing together: the leader flies under a wing-leader AI, given one when it has
	 * none, and the others fly to their places in the formation around it, numbered from the
	 * leader's 0 in the order they joined. While the leader's spread finds the wing crowded, the
	 * places move away from the crowding by the spread's strength times four leader radii.
	 */
	public void advance(float amount) {
		Ship leader = getLeader();
		if (leader == null) return;
		if (leader.getAI() == null) leader.setAI(new FighterWingLeaderAI(leader));
		for (Ship member : members) {
			if (!member.isAlive()) continue;
			WingSpreadAI spread = spreads.get(member);
			if (spread == null) {
				spread = new WingSpreadAI(member, member.getAIFlags(), new ShipAIContext(member));
				spreads.put(member, spread);
			}
			spread.advance(amount);
		}
		// The leader was alive in the loop above, so its spread already exists here.
		WingSpreadAI leaderSpread = spreads.get(leader);
		int index = 1;
		for (Ship member : members) {
			if (!member.isAlive() || member == leader) continue;
			Vector2f dest = formation.getLocationInFormation(leader, index++);
			if (leaderSpread.isSpreading()) {
				Vector2f away = Utils.getUnitVector(leaderSpread.getHeading() + 180f);
				away.scale(leaderSpread.getStrength() * leader.getCollisionRadius() * 4f);
				dest = Vector2f.add(dest, away, new Vector2f());
			}
			// keeps pace with the leader and closes the rest of the way, faster the farther off
			Vector2f desired = Utils.subtract(dest, member.getLocation());
			// Doubling the offset makes the pull grow with distance: a fighter 30 units short of
			// its place along x, with the leader moving at (100,0), gets a desired velocity of
			// (160,0).
			desired.scale(2f);
			Vector2f.add(desired, leader.getVelocity(), desired);
			AITargetUtils.moveTowardsHeading(member, Utils.getAngle(desired), desired.length());
			// Each follower also turns to match the leader's facing.
			AITargetUtils.steer(member, 0, leader.getFacing(), 2f);
		}
	}

	/** The carrier the wing flies from is still in the fight. */
	public boolean isCarrierAlive() {
		return sourceShip != null && sourceShip.isAlive();
	}

	/** A wing of the spec with no carrier; its fighters carry the side and the readiness. */
	public FighterWing(FighterWingSpec spec, int owner, float cr) {
		this((Ship) null, spec);
	}

	public void addMember(Ship ship) {
		members.add(ship);
	}

	/** The ship leads while it lives: it goes first among the members. */
	public void setLeader(Ship ship) {
		// Removing first keeps the ship from appearing twice; a ship that is not yet a member is
		// simply added at the front.
		members.remove(ship);
		members.add(0, ship);
	}

	/**
	 * The fighter's place in the formation around the leader, numbered as advance numbers them;
	 * the leader's place is its own location.
	 */
	public Vector2f getDesiredLocationFor(Ship fighter, boolean forDeployment) {
		Ship leader = getLeader();
		if (leader == null || fighter == leader) return new Vector2f(fighter.getLocation());
		// Counts the living non-leader members ahead of the fighter, starting from 1 as advance
		// does; a fighter not in the list gets one more than the count of all of them.
		int index = 1;
		for (Ship member : members) {
			if (member == fighter) break;
			if (member.isAlive() && member != leader) index++;
		}
		return formation.getLocationInFormation(leader, index);
	}
}
