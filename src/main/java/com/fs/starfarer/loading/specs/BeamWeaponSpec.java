/*
 * Adds to a weapon spec what only beams have: a glow colour and whether hit glows use it, plus an
 * optional burst of firing followed by a cooldown. DerivedWeaponStats reads the burst duration as
 * the length of one burst, and the flux cost is taken from the base spec and read as a rate per
 * second.
 */
package com.fs.starfarer.loading.specs;

import java.awt.Color;

/**
 * A weapon that fires a beam.
 */
public class BeamWeaponSpec extends BaseWeaponSpec {
	private Color glowColor = Color.white;
	private boolean useGlowColorForHitGlow = false;
	private float burstDuration = 0f;
	private float burstCooldown = 0f;

	public BeamWeaponSpec(String weaponId) {
		super(weaponId);
	}

	public Color getGlowColor() {
		return glowColor;
	}

	/** The inner hit glow takes the glow colour instead of the core's. */
	public boolean isUseGlowColorForHitGlow() {
		return useGlowColorForHitGlow;
	}

	/** A burst beam fires for its burst duration, then cools down. */
	public boolean isBurstBeam() {
		// Any duration of zero or less, the default included, makes a continuous beam.
		return burstDuration > 0f;
	}

	public float getBurstDuration() {
		return burstDuration;
	}

	public void setBurstDuration(float burstDuration) {
		this.burstDuration = burstDuration;
	}

	public float getBurstCooldown() {
		return burstCooldown;
	}

	public void setBurstCooldown(float burstCooldown) {
		this.burstCooldown = burstCooldown;
	}

	/** Flux per second the beam costs while it fires. */
	public float getEnergyPerSecond() {
		return getFluxCostToFire();
	}
}
