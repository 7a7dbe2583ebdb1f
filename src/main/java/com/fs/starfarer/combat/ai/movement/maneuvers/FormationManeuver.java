/*
 * Each advance points both the facing and the steering heading at a fixed destination. There is no
 * target, and done and value are both measured as the distance to that point.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.movement.FlockingAI;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Moves the ship to a place, nose first; done once it is within its own radius of it.
 */
public class FormationManeuver implements Maneuver {
	private final Ship ship;
	/**
	 * Holds the vector it was given, not a copy, so changes to that vector move the destination.
	 */
	private final Vector2f destination;
	private final FlockingAI movement;

	public FormationManeuver(Ship ship, Vector2f destination, Maneuver.ManeuverHost host) {
		this.ship = ship;
		this.destination = destination;
		this.movement = host.getFlockingAI();
	}

	public void advance(float amount) {
		reset();
	}

	/** Sets the facing and the heading for this frame. */
	public void reset() {
		float toDest = Utils.getAngle(ship.getLocation(), destination);
		movement.setDesiredFacing(toDest);
		movement.getCollisionAnalysis().setSteeringHeading(toDest);
	}

	public boolean isDone() {
		// A destination already inside the collision radius counts as reached at once.
		return getDistance() <= ship.getCollisionRadius();
	}

	public float getValue() {
		return getDistance();
	}

	public float getDistance() {
		return Utils.getDistance(ship.getLocation(), destination);
	}

	public CombatEntity getTarget() {
		return null;
	}
}
