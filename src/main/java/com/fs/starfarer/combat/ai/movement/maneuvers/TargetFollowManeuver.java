/*
 * Each advance points the nose at the target. Outside the range the steering heading is the
 * bearing to the target; inside it, the heading is the target's direction of travel and the speed
 * is the target's. It is done only when the target is a hulk or removed.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.movement.FlockingAI;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

/**
 * Follows the target at a range: it closes while farther, and within the range it goes the way
 * the target goes at the target's speed.
 */
public class TargetFollowManeuver implements Maneuver {
	private final Ship ship;
	private final Ship target;
	private final float range;
	private final FlockingAI movement;

	public TargetFollowManeuver(Ship ship, Ship target, float range, FlockingAI movement) {
		this.ship = ship;
		this.target = target;
		this.range = range;
		this.movement = movement;
	}

	public void advance(float amount) {
		reset();
	}

	public void reset() {
		float toTarget = Utils.getAngle(ship.getLocation(), target.getLocation());
		movement.setDesiredFacing(toTarget);
		// At exactly the range, it matches the target rather than closing.
		if (getDistance() > range) {
			movement.getCollisionAnalysis().setSteeringHeading(toTarget);
		} else {
			movement.getCollisionAnalysis().setSteeringHeading(Utils.getAngle(target.getVelocity()));
			// Speed is set only inside the range; while closing, it is left as the movement AI has
			// it.
			movement.setCurrentSpeed(target.getVelocity().length());
		}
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
