/*
 * Each advance hands the target's position, the target itself and the range to ApproachHelper;
 * nothing is kept between frames, so reset has nothing to clear. It is done only when the target
 * is a hulk or removed, never on reaching the range, and its value is the current distance.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

/**
 * Closes on the target to a range and keeps its speed there.
 */
public class ApproachManeuver implements Maneuver {
	private final Ship ship;
	private final Ship target;
	private final float range;

	public ApproachManeuver(Ship ship, Ship target, float range) {
		this.ship = ship;
		this.target = target;
		this.range = range;
	}

	public void advance(float amount) {
		ApproachHelper.approach(amount, ship, target.getLocation(), target, range);
	}

	public void reset() {
	}

	public boolean isDone() {
		return target.isHulk() || target.wasRemoved();
	}

	public float getValue() {
		return getDistance();
	}

	public float getDistance() {
		return Utils.getDistance(ship.getLocation(), target.getLocation());
	}

	public CombatEntity getTarget() {
		return target;
	}
}
