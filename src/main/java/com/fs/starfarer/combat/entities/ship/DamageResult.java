/*
 * Carries what one hit did to hull, flux, shields and the primary armor cell, along with its
 * damage type. Only the constructor sets the fields, so a result does not change once built.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.api.combat.DamageType;

/**
 * How much damage a hit did to hull, flux, shields and armor.
 */
public class DamageResult {
	private DamageType type;
	private float damageToHull;
	private float fluxDamage;
	private float damageToShields;
	private float damageToPrimaryArmorCell;

	/** A hit that did nothing. */
	public DamageResult() {
		// The empty result has the OTHER type and zero for every amount.
		this(DamageType.OTHER, 0f, 0f, 0f, 0f);
	}

	public DamageResult(DamageType type, float damageToHull, float fluxDamage, float damageToShields, float damageToPrimaryArmorCell) {
		this.type = type;
		this.damageToHull = damageToHull;
		this.fluxDamage = fluxDamage;
		this.damageToShields = damageToShields;
		this.damageToPrimaryArmorCell = damageToPrimaryArmorCell;
	}

	public DamageType getType() {
		return type;
	}

	public float getDamageToHull() {
		return damageToHull;
	}

	public float getFluxDamage() {
		return fluxDamage;
	}

	public float getDamageToShields() {
		return damageToShields;
	}

	public float getDamageToPrimaryArmorCell() {
		return damageToPrimaryArmorCell;
	}
}
