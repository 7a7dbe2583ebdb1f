/*
 * Refers to a group by index and looks it up on the ship at every call, so each answer reflects
 * the group's current weapons. A null group gives a cost of zero and no hints. The flux cost feeds
 * the sensitivity test, and the hint tests scan every weapon in the group.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.CombatWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;

/**
 * A ship AI's judgment of one of its weapon groups: what its fire costs in flux per second,
 * whether that cost matters, and how much the group's fire is wanted.
 */
public class WeaponGroupEvaluation {
	private final Ship ship;
	private final int groupIndex;

	public WeaponGroupEvaluation(Ship ship, int groupIndex) {
		this.ship = ship;
		this.groupIndex = groupIndex;
	}

	public WeaponGroup getGroup() {
		return ship.getWeaponGroup(groupIndex);
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	/** The flux per second of its weapons firing without pause. */
	public float getFluxCost() {
		float cost = 0f;
		WeaponGroup group = getGroup();
		if (group == null) return 0f;
		for (CombatWeapon w : group.getWeapons()) {
			// Shots are costed per cycle, with the cooldown floored at 0.1 seconds so a zero
			// cooldown cannot divide by zero: a cost of 100 with a cooldown of 0.5 gives 200 per
			// second, and with a cooldown of 0 gives 1000.
			float cycle = Math.max(w.getCooldown(), 0.1f);
			// A beam's fire cost is added as it stands, as a per-second rate.
			cost += w.isBeam() ? w.getFluxCostToFire() : w.getFluxCostToFire() / cycle;
		}
		return cost;
	}

	/** Its fire costs flux. */
	public boolean isFluxSensitive() {
		return getFluxCost() > 0;
	}

	/** Point defense: it must fire whenever there is something to shoot. */
	public boolean isUrgent() {
		return hasHint(WeaponAPI.AIHints.PD) || hasHint(WeaponAPI.AIHints.PD_ONLY);
	}

	/** Strike weapons: fired when the chance comes, whatever the flux. */
	public boolean isHighPriority() {
		return hasHint(WeaponAPI.AIHints.STRIKE);
	}

	private boolean hasHint(WeaponAPI.AIHints hint) {
		WeaponGroup group = getGroup();
		if (group == null) return false;
		for (CombatWeapon w : group.getWeapons()) {
			// One weapon carrying the hint is enough for the whole group.
			if (w.hasAIHint(hint)) return true;
		}
		return false;
	}
}
