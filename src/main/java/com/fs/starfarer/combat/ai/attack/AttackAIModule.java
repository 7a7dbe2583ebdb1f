/*
 * Reads the ship's weapon groups each time a range is asked for, so the ranges follow weapons
 * being disabled and nothing is cached. The defensive flag is only stored here.
 */
package com.fs.starfarer.combat.ai.attack;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.CombatWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;

/**
 * How a ship fights: the reach of its weapons, and whether it holds back.
 */
public class AttackAIModule {
	private final Ship ship;
	private boolean defensive = false;

	public AttackAIModule(Ship ship) {
		this.ship = ship;
	}

	/**
	 * Largest range among weapons that are not disabled, with missiles left out unless asked for;
	 * 0 when none qualify. With a 700 gun and a 1500 missile, the weapon range is 700 and the max
	 * range 1500.
	 */
	private float range(boolean withMissiles) {
		float range = 0f;
		for (WeaponGroup group : ship.getWeaponGroups()) {
			for (CombatWeapon w : group.getWeapons()) {
				if (w.isDisabled() || (!withMissiles && w.getType() == WeaponAPI.WeaponType.MISSILE)) continue;
				range = Math.max(range, w.getRange());
			}
		}
		return range;
	}

	/** The longest reach of its guns and beams. */
	public float getWeaponRange() {
		return range(false);
	}

	/** The range it closes to in a fight: its gun and beam reach. */
	public float getEngageRange() {
		return getWeaponRange();
	}

	/** The longest reach of any of its weapons, missiles included. */
	public float getMaxRange() {
		return range(true);
	}

	public boolean isDefensive() {
		return defensive;
	}

	public void setDefensive(boolean defensive) {
		this.defensive = defensive;
	}
}
