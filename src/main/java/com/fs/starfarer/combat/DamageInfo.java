/*
 * Carries one hit's damage from whatever deals it to whatever applies it: a base amount scaled by
 * a stat modifier and a plain multiplier, a damage type, the dealer's stats if any, and an EMP
 * amount. getDamage multiplies the three factors each time it is read, so a change to any of them
 * takes effect at once. computeDamageDealt then turns a rate into an amount for one time slice.
 * copy lets a hit be reshaped for one target without touching the instance it came from.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.DamageAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;

/**
 * The damage a hit deals: an amount, its type, and whether it is a rate per second applied over a
 * duration. The modifier and the multiplier both scale the base amount.
 */
public class DamageInfo implements DamageAPI {
	private float baseDamage;
	private boolean dps;
	private DamageType type;
	private MutableShipStatsAPI stats;
	private float dpsDuration = 0f;
	/**
	 * Starts at a base of 1 with no mods, so it leaves the damage unchanged until something
	 * modifies it.
	 */
	private MutableStat modifier = new MutableStat(1f);
	private float multiplier = 1f;
	private float fluxComponent = 0f;

	public DamageInfo(float damage, boolean dps, DamageType type) {
		this(damage, dps, type, null);
	}

	/** The stats are the dealing ship's, or null. */
	public DamageInfo(float damage, boolean dps, DamageType type, MutableShipStatsAPI stats) {
		this.baseDamage = damage;
		this.dps = dps;
		this.type = type;
		this.stats = stats;
	}

	public float getBaseDamage() {
		return baseDamage;
	}

	public void setDamage(float damage) {
		this.baseDamage = damage;
	}

	public void setType(DamageType type) {
		this.type = type;
	}

	/** The EMP damage that comes with a hit. */
	public float getFluxComponent() {
		return fluxComponent;
	}

	public void setFluxComponent(float fluxComponent) {
		this.fluxComponent = fluxComponent;
	}

	/** A copy with the same base damage, type, stats, EMP and modifiers, to be changed on its own. */
	public DamageInfo copy() {
		DamageInfo copy = new DamageInfo(baseDamage, dps, type, stats);
		copy.fluxComponent = fluxComponent;
		copy.multiplier = multiplier;
		copy.dpsDuration = dpsDuration;
		// The source's summed flat, percent and multiplicative mods are each folded in under a
		// single "copy" key, rather than copied one by one.
		copy.modifier.setBaseValue(modifier.getBaseValue());
		copy.modifier.modifyFlat("copy", modifier.getFlatMod());
		copy.modifier.modifyPercent("copy", modifier.getPercentMod());
		copy.modifier.modifyMult("copy", modifier.getMult());
		return copy;
	}

	/** The base amount with the modifier and the multiplier applied. */
	public float getDamage() {
		// Base 100 with a modified value of 1.5 and a multiplier of 0.5 gives 75.
		return baseDamage * modifier.getModifiedValue() * multiplier;
	}

	/** What is dealt over the time given: a rate times the time, else the whole amount. */
	public float computeDamageDealt(float amount) {
		// A rate of 75 per second over a 0.1 second slice gives 7.5; a hit that is not a rate
		// ignores the time and yields 75.
		return dps ? getDamage() * amount : getDamage();
	}

	public float getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(float multiplier) {
		this.multiplier = multiplier;
	}

	public boolean isDps() {
		return dps;
	}

	public DamageType getType() {
		return type;
	}

	public MutableShipStatsAPI getStats() {
		return stats;
	}

	public MutableStat getModifier() {
		return modifier;
	}

	/** For a rate, how long it is applied this time. */
	public float getDpsDuration() {
		return dpsDuration;
	}

	public void setDpsDuration(float dpsDuration) {
		this.dpsDuration = dpsDuration;
	}
}
