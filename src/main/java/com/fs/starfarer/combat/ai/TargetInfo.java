/*
 * Holds one enemy ship and a threat range fixed when built; both fields are final, so a changed
 * range needs a new instance.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.entities.Ship;

/**
 * What a ship's AI knows of one enemy: the ship, and how far its threat reaches.
 */
public class TargetInfo {
	private final Ship ship;
	private final float threatRange;

	public TargetInfo(Ship ship, float threatRange) {
		this.ship = ship;
		this.threatRange = threatRange;
	}

	public Ship getShip() {
		return ship;
	}

	/** The reach of its weapons plus its size. */
	public float getThreatRange() {
		return threatRange;
	}
}
