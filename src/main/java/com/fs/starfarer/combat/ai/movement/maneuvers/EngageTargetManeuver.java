package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.movement.FlockingAI;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

/**
 * Fights the target at a range, nose on: closes while farther, backs off while nearer.
 */
public class EngageTargetManeuver implements Maneuver {
	private final Ship ship;
	private final Ship target;
	private final float range;
	private final FlockingAI movement;

	public EngageTargetManeuver(Ship ship, Ship target, float range, FlockingAI movement) {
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
		movement.getCollisionAnalysis().setSteeringHeading(getDistance() > range ? toTarget : toTarget + 180f);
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
