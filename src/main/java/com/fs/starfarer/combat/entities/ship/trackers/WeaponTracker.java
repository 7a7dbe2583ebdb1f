/*
 * Advanced each frame with whether the trigger is held, it moves a charge level between 0 and 1
 * and sets the state from it. A charge time of zero makes the change instant.
 */
package com.fs.starfarer.combat.entities.ship.trackers;

/**
 * A weapon's firing cycle: the charge rises over the charge-up time while it fires, holds at full
 * while it keeps firing, and falls over the charge-down time once it stops.
 */
public class WeaponTracker {
	private float chargeupTime;
	private float chargedownTime;
	private float chargeLevel = 0f;
	private WeaponState state = WeaponState.IDLE;

	public WeaponTracker(float chargeupTime, float chargedownTime) {
		this.chargeupTime = chargeupTime;
		this.chargedownTime = chargedownTime;
	}

	public void advance(float amount, boolean firing) {
		if (firing) {
			// Example: a charge-up of 0.5 s and 0.1 s frames add 0.2 a frame, so from 0 it takes
			// five frames to reach 1 and become ACTIVE.
			chargeLevel = chargeupTime > 0 ? Math.min(1f, chargeLevel + amount / chargeupTime) : 1f;
			state = chargeLevel >= 1f ? WeaponState.ACTIVE : WeaponState.CHARGING_UP;
		} else if (chargeLevel > 0f) {
			chargeLevel = chargedownTime > 0 ? Math.max(0f, chargeLevel - amount / chargedownTime) : 0f;
			// When released with no charge left, neither branch runs, so the state stays IDLE.
			state = chargeLevel > 0f ? WeaponState.CHARGING_DOWN : WeaponState.IDLE;
		}
	}

	public float getChargeLevel() {
		return chargeLevel;
	}

	public WeaponState getState() {
		return state;
	}

	public boolean isChargedownEnabled() {
		return chargedownTime > 0;
	}
}
