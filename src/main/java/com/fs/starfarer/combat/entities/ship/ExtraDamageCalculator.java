/*
 * Reads the firing ship's "extra_damage" dynamic mod and returns its percent bonus, flat bonus and
 * multiplier, in that order, as a three-element array.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.entities.Ship;

/**
 * The extra damage a ship's skills and mods add to what its weapons deal, as the percent bonus,
 * the flat bonus and the multiplier of its "extra_damage" mod.
 */
public class ExtraDamageCalculator {
	public static final String EXTRA_DAMAGE = "extra_damage";

	/** Null when there is no firing ship. */
	public static float[] computeExtraDamageComponents(Ship ship, WeaponAPI weapon) {
		if (ship == null) return null;
		StatBonus bonus = ship.getStats().getDynamic().getMod(EXTRA_DAMAGE);
		// Callers read the array by position: 0 is the percent bonus, 1 the flat bonus, 2 the
		// multiplier.
		return new float[] {bonus.getPercentMod(), bonus.getFlatMod(), bonus.getMult()};
	}
}
