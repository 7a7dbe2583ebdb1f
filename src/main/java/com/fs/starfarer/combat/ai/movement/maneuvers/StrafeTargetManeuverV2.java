/*
 * Each advance keeps the nose on the target and steers across the line to it, on a side fixed for
 * each instance. It bends by the range error so the orbit settles at the range. It ends only when
 * the target is a hulk or removed.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.movement.FlockingAI;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

/**
 * Circles the target at a range with the nose on it: the ship moves across the line to the
 * target, bending inward when too far and outward when too close.
 */
public class StrafeTargetManeuverV2 implements Maneuver {
	private final Ship ship;
	private final Ship target;
	private final float range;
	private final FlockingAI movement;
	/**
	 * Fixed for each instance, so the circling direction never flips.
	 */
	private final float side = Math.random() < 0.5 ? -1f : 1f;

	public StrafeTargetManeuverV2(Ship ship, Ship target, float range, FlockingAI movement) {
		this.ship = ship;
		this.target = target;
		this.range = range;
		this.movement = movement;
	}

	public void advance(float amount) {
		reset();
	}

	/** Sets the facing and the heading for this frame. */
	public void reset() {
		float toTarget = Utils.getAngle(ship.getLocation(), target.getLocation());
		// The error is a fraction of the range, with a floor of 1 so a zero range cannot divide by
		// zero.
		float error = (getDistance() - range) / Math.max(range, 1f);
		// 90 degrees across the line, turned up to 60 more toward or away from the target
		float bend = Math.max(-60f, Math.min(60f, error * 90f));
		movement.setDesiredFacing(toTarget);
		movement.getCollisionAnalysis().setSteeringHeading(toTarget + side * (90f - bend));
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
