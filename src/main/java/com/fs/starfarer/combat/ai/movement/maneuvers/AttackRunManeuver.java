/*
 * advance first updates a one-way passed flag, then calls reset. reset points the facing and the
 * collision module's steering heading at the target until the pass, and holds the current facing
 * after it. Once passed, isDone stays true from then on.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.movement.FlockingAI;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

/**
 * A pass at the target: the ship flies at full speed toward where the target is, nose first,
 * and is done once it has passed it.
 */
public class AttackRunManeuver implements Maneuver {
	private final Ship ship;
	private final Ship target;
	private final FlockingAI movement;
	private boolean passed = false;

	public AttackRunManeuver(Ship ship, Ship target, FlockingAI movement) {
		this.ship = ship;
		this.target = target;
		this.movement = movement;
	}

	public void advance(float amount) {
		// passed once the target is behind
		if (Utils.getAngleToTarget(ship.getFacing(), ship.getLocation(), target.getLocation()) > 90f) passed = true;
		reset();
	}

	public void reset() {
		float toTarget = Utils.getAngle(ship.getLocation(), target.getLocation());
		// After the pass, both are held at the current facing, so the ship keeps straight on.
		movement.setDesiredFacing(passed ? ship.getFacing() : toTarget);
		movement.getCollisionAnalysis().setSteeringHeading(passed ? ship.getFacing() : toTarget);
	}

	public boolean isDone() {
		return passed || target.isHulk() || target.wasRemoved();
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
