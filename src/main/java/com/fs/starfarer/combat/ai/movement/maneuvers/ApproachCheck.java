/*
 * evaluate recomputes the answer from the current list of ships and stores it. isValid returns
 * that stored result, which stays as it is until the next evaluate.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.GeometryUtils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Whether a ship can fly straight in to a range of its target: no other ship's hull lies across
 * the line, fighters and hulks aside.
 */
public class ApproachCheck {
	private boolean valid = false;

	public void evaluate(Ship ship, Ship target, float range) {
		// Assumed clear until a blocker is found; the first blocker ends the scan.
		valid = true;
		Vector2f from = ship.getLocation();
		Vector2f to = target.getLocation();
		float dist = Utils.getDistance(from, to);
		if (dist > range) {
			// the line ends at the range from the target
			Vector2f back = Utils.getDirection(to, from);
			back.scale(range);
			// Adds into back so the target's own location vector is not changed; with the ship
			// 1000 away and a range of 400, the segment stops 600 from the ship.
			to = Vector2f.add(to, back, back);
		}
		for (Ship other : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			if (other == ship || other == target || other.isFighter() || other.isHulk()) continue;
			Vector2f closest = GeometryUtils.getClosestPointOnSegment(from, to, other.getLocation());
			// Blocked when the other hull comes within both radii of the segment, so the path
			// tested is as wide as the ship.
			if (Utils.getDistance(closest, other.getLocation()) < other.getCollisionRadius() + ship.getCollisionRadius()) {
				valid = false;
				return;
			}
		}
	}

	public boolean isValid() {
		return valid;
	}
}
