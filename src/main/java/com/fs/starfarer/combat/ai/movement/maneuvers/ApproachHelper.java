/*
 * One static step meant to be called each frame. It turns the ship, then asks it to move on a
 * heading, at a speed built from the destination's velocity and the gap beyond the range.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Brings a ship in close to a moving destination: it points at it, closes while farther than the
 * range, and within it matches the destination's velocity.
 */
public class ApproachHelper {
	public static void approach(float amount, Ship ship, Vector2f destination, CombatEntity moving, float range) {
		AITargetUtils.steer(ship, 0, Utils.getAngle(ship.getLocation(), destination), 0);
		float dist = Utils.getDistance(ship.getLocation(), destination);
		// With no moving entity the match velocity is zero, so inside the range the ship is asked
		// to stop.
		Vector2f match = moving == null ? new Vector2f() : moving.getVelocity();
		Vector2f toDest = Vector2f.sub(destination, ship.getLocation(), new Vector2f());
		if (dist > range) {
			// closing speed grows with the distance left beyond the range
			Vector2f.add(match, (Vector2f) Utils.normalize(toDest).scale(dist - range), toDest);
		} else {
			toDest.set(match);
		}
		// The vector's length is passed as the speed.
		AITargetUtils.moveTowardsHeading(ship, Utils.getAngle(toDest), toDest.length());
	}
}
