/*
 * Answers range questions by scanning every ship in the engine on each call, with nothing cached,
 * so each answer reflects the moment of the call; the filter lets a caller narrow which enemies
 * count, and ships whose owner is 100 never count.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

/**
 * A ship's look at the enemies near it.
 */
public class EvaluationData {
	/** Which enemy ships count: by default every one still fighting. */
	public static class TargetFilter {
		public boolean accept(Ship target) {
			return !target.isHulk();
		}
	}

	private final Ship ship;

	public EvaluationData(Ship ship) {
		this.ship = ship;
	}

	/** Whether an enemy ship the filter accepts has its edge within the range of this ship. */
	public boolean hasTargetWithin(float range, TargetFilter filter) {
		for (Ship other : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			if (other.getOwner() == ship.getOwner() || other.getOwner() == 100 || !filter.accept(other)) continue;
			// Distance is measured to the enemy's edge: a ship of radius 100 whose centre is 550
			// away counts for a range of 450.
			if (Utils.getDistance(ship.getLocation(), other.getLocation()) - other.getCollisionRadius() <= range) return true;
		}
		return false;
	}
}
