/*
 * Each advance recomputes a station from the escorted ship's position and facing and the escort's
 * weapon range. It then steers toward the station, or, once within its own radius of it, matches
 * the escorted ship's facing, direction and speed. The value and distance are measured to the
 * escorted ship, not to the station.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.movement.FlockingAI;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Keeps station beside the escorted ship, between it and the side's front: half the escort's
 * weapon range plus both radii off its flank, matching its speed once there.
 */
public class EscortTargetManeuverV3 implements Maneuver {
	private final Ship ship;
	private final Ship escorted;
	private final AttackAIModule attack;
	private final FlockingAI movement;
	/**
	 * Picked once per instance, so the escort keeps to one flank for its whole life.
	 */
	private final float side = Math.random() < 0.5 ? -1f : 1f;

	public EscortTargetManeuverV3(Ship ship, Ship escorted, AttackAIModule attack, FlockingAI movement, Maneuver.ManeuverHost host) {
		this.ship = ship;
		this.escorted = escorted;
		this.attack = attack;
		this.movement = movement;
	}

	public void advance(float amount) {
		reset();
	}

	/** The station: off the escorted ship's flank, turned 45 degrees toward its facing. */
	public Vector2f getStation() {
		// Radii of 50 and 100 with a 600 weapon range put the station 450 from the escorted ship's
		// center.
		float offset = ship.getCollisionRadius() + escorted.getCollisionRadius() + attack.getWeaponRange() * 0.5f;
		// 45 degrees to the chosen side of the escorted ship's facing, so the station moves as
		// that ship turns.
		Vector2f station = Utils.getUnitVector(escorted.getFacing() + side * 45f);
		station.scale(offset);
		return Vector2f.add(station, escorted.getLocation(), station);
	}

	public void reset() {
		Vector2f station = getStation();
		float dist = Utils.getDistance(ship.getLocation(), station);
		// The arrival test uses the escort's own radius as the tolerance.
		if (dist > ship.getCollisionRadius()) {
			float toStation = Utils.getAngle(ship.getLocation(), station);
			movement.setDesiredFacing(toStation);
			movement.getCollisionAnalysis().setSteeringHeading(toStation);
		} else {
			movement.setDesiredFacing(escorted.getFacing());
			movement.getCollisionAnalysis().setSteeringHeading(Utils.getAngle(escorted.getVelocity()));
			// Speed is set only on station; while closing, it is left as the movement AI has it.
			movement.setCurrentSpeed(escorted.getVelocity().length());
		}
	}

	public boolean isDone() {
		return escorted.isHulk() || escorted.wasRemoved();
	}

	public float getValue() {
		return getDistance();
	}

	public float getDistance() {
		return Utils.getDistance(ship.getLocation(), escorted.getLocation());
	}

	public CombatEntity getTarget() {
		return escorted;
	}
}
