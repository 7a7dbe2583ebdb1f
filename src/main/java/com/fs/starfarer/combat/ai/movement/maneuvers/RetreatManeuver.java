/*
 * Each advance recomputes a straight up-or-down heading from the ship's owner and its original
 * owner's fleet goal, and sets it as both the facing and the steering heading. It never reports
 * done and has no target, so it runs until the owner drops it.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.ai.movement.FlockingAI;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Flies the ship off the field at full speed, toward its side's edge: its own edge, or the far
 * edge for a fleet trying to escape.
 */
public class RetreatManeuver implements Maneuver {
	private final Ship ship;
	private final FlockingAI movement;

	public RetreatManeuver(Ship ship, FlockingAI movement, Maneuver.ManeuverHost host) {
		this.ship = ship;
		this.movement = movement;
	}

	/**
	 * The unit direction the side leaves by: the player's side (0) has its edge at the bottom of
	 * the map and the enemy's at the top; an escaping side leaves by the other side's edge.
	 */
	public static Vector2f getRetreatVector(Vector2f location, int owner, FleetGoal goal) {
		// Owner 0 goes toward negative y and any other owner toward positive y; the location does
		// not affect the result.
		float dir = owner == 0 ? -1f : 1f;
		// Example: owner 0 escaping gets (0, 1); owner 1 escaping gets (0, -1).
		if (goal == FleetGoal.ESCAPE) dir = -dir;
		return new Vector2f(0f, dir);
	}

	public void advance(float amount) {
		reset();
	}

	public void reset() {
		float heading = Utils.getAngle(getRetreatVector(ship.getLocation(), ship.getOwner(),
				CombatEngine.getInstance().getFleetManager(ship.getOriginalOwner()).getGoal()));
		// A direct retreat overrides the side's edge: 270 when the ship is below y = 0, else 90.
		if (ship.isDirectRetreat()) heading = ship.getLocation().y < 0 ? 270f : 90f;
		movement.setDesiredFacing(heading);
		movement.getCollisionAnalysis().setSteeringHeading(heading);
	}

	public boolean isDone() {
		return false;
	}

	public float getValue() {
		return 0f;
	}

	public float getDistance() {
		return 0f;
	}

	public CombatEntity getTarget() {
		return null;
	}
}
