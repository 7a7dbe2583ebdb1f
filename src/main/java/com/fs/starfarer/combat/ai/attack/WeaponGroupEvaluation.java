package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.combat.systems.WeaponGroup;

/**
 * A ship AI's judgment of one of its weapon groups.
 */
public class WeaponGroupEvaluation {
	private final WeaponGroup group;

	public WeaponGroupEvaluation(WeaponGroup group) {
		this.group = group;
	}

	public WeaponGroup getGroup() {
		return group;
	}
}
