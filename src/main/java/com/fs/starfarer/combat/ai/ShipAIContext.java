package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

/**
 * A ship's view of the threats around it: the enemy ships whose weapons reach it, the most
 * dangerous of them, and how much danger they add up to.
 */
public class ShipAIContext {
	private final Ship ship;
	private TargetInfo topThreat;
	private float threatLevel;

	public ShipAIContext(Ship ship) {
		this.ship = ship;
	}

	/**
	 * Rechecks the enemies. Each enemy ship whose threat range reaches this ship adds its hull
	 * size to the threat level; the top threat is the biggest of them, the nearest on a tie.
	 */
	public void advance(float amount) {
		topThreat = null;
		threatLevel = 0f;
		float bestDist = Float.MAX_VALUE;
		for (Ship other : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			if (other.getOwner() == ship.getOwner() || other.isHulk() || other.getOwner() == 100) continue;
			TargetInfo info = getTargetInfo(other);
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (dist > info.getThreatRange() + ship.getCollisionRadius()) continue;
			threatLevel += other.getHullSize().ordinal();
			boolean bigger = topThreat == null || other.getHullSize().ordinal() > topThreat.getShip().getHullSize().ordinal();
			boolean same = topThreat != null && other.getHullSize() == topThreat.getShip().getHullSize();
			if (bigger || (same && dist < bestDist)) {
				topThreat = info;
				bestDist = dist;
			}
		}
	}

	/** What it knows of the ship's own target, or null when it has none. */
	public TargetInfo getTarget() {
		return ship.getShipTarget() == null ? null : getTargetInfo(ship.getShipTarget());
	}

	/** The most dangerous enemy in reach, or null. */
	public TargetInfo getTopThreat() {
		return topThreat;
	}

	public TargetInfo getTargetInfo(Ship target) {
		return new TargetInfo(target, new AttackAIModule(target).getMaxRange() + target.getCollisionRadius());
	}

	/** 0 when no enemy reaches the ship. */
	public float getThreatLevel() {
		return threatLevel;
	}

	/** Free to go after targets: nothing bigger than the ship threatens it. */
	public boolean isFreeToEngage() {
		return topThreat == null || topThreat.getShip().getHullSize().ordinal() <= ship.getHullSize().ordinal();
	}

	/**
	 * Paces an AI's threat checks; the context itself rechecks on every advance, so a forced
	 * interval always finds the threats fresh.
	 */
	private IntervalTracker intervalTracker = new IntervalTracker(0.25f, 0.5f);

	public IntervalTracker getIntervalTracker() {
		return intervalTracker;
	}
}
