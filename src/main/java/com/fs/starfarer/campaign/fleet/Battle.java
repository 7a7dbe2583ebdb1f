/*
 * Keeps two live lists of fleets and two snapshot lists, and add is the only place that fills
 * them, writing both at once and setting the fleet's battle. join and canJoin rely on pickSide,
 * which puts a fleet on a side by comparing its hostility toward each side. Each fleet calls
 * advance every frame, but only the first fleet of side one moves the battle clock, so time is
 * counted once per frame. Once a day has passed with no player fleet involved, the engine is asked
 * to resolve the fight between the two sides' first fleets.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.RepLevel;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.List;

/**
 * A battle between two sides of fleets. The two fleets it is made with start the sides, and
 * others join the side of the fleets they are not hostile to, against a side they are hostile to.
 * Every fleet that joins is attached to the battle. The snapshot keeps every fleet that ever took
 * part, by side.
 */
public class Battle implements BattleAPI, DoNotObfuscate {
	/**
	 * Index 0 holds the side's primary, the fleet the constructor started it with, and getPrimary
	 * and advance read that slot.
	 */
	private List<CampaignFleetAPI> sideOne = new ArrayList<CampaignFleetAPI>();
	private List<CampaignFleetAPI> sideTwo = new ArrayList<CampaignFleetAPI>();
	/**
	 * The contains check in add keeps duplicates out of the snapshots.
	 */
	private List<CampaignFleetAPI> snapshotSideOne = new ArrayList<CampaignFleetAPI>();
	private List<CampaignFleetAPI> snapshotSideTwo = new ArrayList<CampaignFleetAPI>();

	/** The primary fleets of the two sides; both are attached to the battle. */
	public Battle(CampaignFleetAPI primary, CampaignFleetAPI secondary) {
		add(primary, sideOne, snapshotSideOne);
		add(secondary, sideTwo, snapshotSideTwo);
	}

	/**
	 * Every fleet must be a CampaignFleet for the cast; the side list is not checked for
	 * duplicates here, which join handles by testing isInvolved first.
	 */
	private void add(CampaignFleetAPI fleet, List<CampaignFleetAPI> side, List<CampaignFleetAPI> snapshot) {
		side.add(fleet);
		if (!snapshot.contains(fleet)) snapshot.add(fleet);
		((CampaignFleet) fleet).setBattle(this);
	}

	/** Adds the fleet to the side it picks; a fleet that picks no side is left out. */
	public void join(CampaignFleetAPI fleet) {
		// A fleet already on a side is skipped, so no fleet appears twice in the live lists.
		if (isInvolved(fleet)) return;
		// For NO_JOIN neither branch runs, so the fleet is not added and its battle reference is
		// left unchanged.
		BattleSide side = pickSide(fleet);
		if (side == BattleSide.ONE) {
			add(fleet, sideOne, snapshotSideOne);
		} else if (side == BattleSide.TWO) {
			add(fleet, sideTwo, snapshotSideTwo);
		}
	}

	/** Whether a fleet not in any battle has a side to take here. */
	public boolean canJoin(CampaignFleetAPI fleet) {
		// A fleet already in any battle, this one included, cannot join.
		if (fleet.getBattle() != null) return false;
		return pickSide(fleet) != BattleSide.NO_JOIN;
	}

	/**
	 * A fleet already in the battle keeps its side. Another takes the side it is not hostile to
	 * when it is hostile to the other one; NO_JOIN when it is hostile to both or to neither.
	 */
	public BattleSide pickSide(CampaignFleetAPI fleet) {
		if (sideOne.contains(fleet)) return BattleSide.ONE;
		if (sideTwo.contains(fleet)) return BattleSide.TWO;
		// Example: a fleet hostile to one fleet on side two and to none on side one joins side
		// one; hostility to both sides or to neither gives NO_JOIN.
		boolean hostileToOne = isHostileToAny(fleet, sideOne);
		boolean hostileToTwo = isHostileToAny(fleet, sideTwo);
		if (hostileToTwo && !hostileToOne) return BattleSide.ONE;
		if (hostileToOne && !hostileToTwo) return BattleSide.TWO;
		return BattleSide.NO_JOIN;
	}

	private boolean isHostileToAny(CampaignFleetAPI fleet, List<CampaignFleetAPI> side) {
		CampaignFleet f1 = (CampaignFleet) fleet;
		for (CampaignFleetAPI other : side) {
			CampaignFleet f2 = (CampaignFleet) other;
			// Two fleets of the same faction never count as hostile here, even when one's AI would
			// say otherwise, because this check runs before the AI checks.
			if (f1.getFaction() == f2.getFaction()) continue;
			// Hostility in either direction is enough: a faction standing at hostile or worse, or
			// either fleet's AI calling the other hostile.
			if (f1.getFaction().isAtBest(f2.getFaction(), RepLevel.HOSTILE)) return true;
			if (f1.getAI() != null && f1.getAI().isHostileTo(f2)) return true;
			if (f2.getAI() != null && f2.getAI().isHostileTo(f1)) return true;
		}
		return false;
	}

	public boolean isInvolved(CampaignFleetAPI fleet) {
		return sideOne.contains(fleet) || sideTwo.contains(fleet);
	}

	/** The fleets on the side now; a copy. Empty for NO_JOIN. */
	public List<CampaignFleetAPI> getSide(BattleSide side) {
		if (side == BattleSide.ONE) return new ArrayList<CampaignFleetAPI>(sideOne);
		if (side == BattleSide.TWO) return new ArrayList<CampaignFleetAPI>(sideTwo);
		return new ArrayList<CampaignFleetAPI>();
	}

	/** The fleets against the side; a copy. Empty for NO_JOIN. */
	public List<CampaignFleetAPI> getOtherSide(BattleSide side) {
		if (side == BattleSide.ONE) return getSide(BattleSide.TWO);
		if (side == BattleSide.TWO) return getSide(BattleSide.ONE);
		return new ArrayList<CampaignFleetAPI>();
	}

	/** The fleets on the side the fleet is on, or would join; a copy, empty for no side. */
	public List<CampaignFleetAPI> getSideFor(CampaignFleetAPI fleet) {
		return getSide(pickSide(fleet));
	}

	/** The side's primary fleet: the first on it; null for an empty side. */
	public CampaignFleetAPI getPrimary(List<CampaignFleetAPI> side) {
		// Side lists from getSide keep insertion order, so their first entry is the fleet that
		// started that side.
		if (side == null || side.isEmpty()) return null;
		return side.get(0);
	}

	public boolean isPlayerSide(List<CampaignFleetAPI> side) {
		// A null side gives false rather than throwing.
		return side != null && side.contains(Global.getSector().getPlayerFleet());
	}

	public boolean isPlayerInvolved() {
		return isInvolved(Global.getSector().getPlayerFleet());
	}

	/** Whether a station fights on either side. */
	public boolean isStationInvolved() {
		for (CampaignFleetAPI fleet : sideOne) {
			if (fleet.isStationMode()) return true;
		}
		for (CampaignFleetAPI fleet : sideTwo) {
			if (fleet.isStationMode()) return true;
		}
		return false;
	}

	/** The fleet in the battle nearest the other one, by their centres; null when none. */
	public CampaignFleetAPI getClosestInvolvedFleetTo(CampaignFleetAPI other) {
		CampaignFleetAPI best = null;
		float bestDist = Float.MAX_VALUE;
		// Both sides are copied into one list, and the fleet asked about is skipped by identity,
		// so asking about a fleet in the battle returns its nearest other fleet.
		List<CampaignFleetAPI> all = new ArrayList<CampaignFleetAPI>(sideOne);
		all.addAll(sideTwo);
		for (CampaignFleetAPI fleet : all) {
			if (fleet == other) continue;
			// The distance runs between centres, not between edges, so fleet radii play no part.
			float dist = Misc.getDistance(fleet.getLocation(), other.getLocation());
			if (dist < bestDist) {
				bestDist = dist;
				best = fleet;
			}
		}
		return best;
	}

	/** Every fleet that took part, side one first; a copy. */
	public List<CampaignFleetAPI> getSnapshotBothSides() {
		List<CampaignFleetAPI> all = new ArrayList<CampaignFleetAPI>(snapshotSideOne);
		all.addAll(snapshotSideTwo);
		return all;
	}

	/** Days the battle has gone on. */
	private float elapsedDays = 0f;

	/**
	 * Each fleet in the battle advances it with the days passed, and the primary fleet of side one
	 * counts them. A battle with no player in it is resolved by the engine once a day has passed,
	 * which leaves nearby fleets time to join.
	 */
	public void advance(CampaignFleetAPI fleet, float days) {
		// The constructor puts a fleet at index 0 of both sides and nothing here removes one, so
		// get(0) always has an element; calls from any other fleet return at once.
		if (fleet != sideOne.get(0)) return;
		elapsedDays += days;
		// The check runs on every call from the primary once a day has passed, and the two fleets
		// handed to the engine are the sides' primaries.
		if (elapsedDays >= 1f && !isPlayerInvolved()) {
			CampaignEngine.getInstance().autoResolveBattle((CampaignFleet) sideOne.get(0), (CampaignFleet) sideTwo.get(0));
		}
	}
}
