/*
 * Immutable pair of a weapon group and the range wanted for it; both are fixed at construction, so
 * a new range needs a new instance.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.combat.systems.WeaponGroup;

/**
 * The weapon group a ship is attacking with, and the range it wants for it.
 */
public class AttackingGroup {
	private final WeaponGroup group;
	private final float range;

	public AttackingGroup(WeaponGroup group, float range) {
		this.group = group;
		this.range = range;
	}

	public WeaponGroup getGroup() {
		return group;
	}

	public float getRange() {
		return range;
	}
}
