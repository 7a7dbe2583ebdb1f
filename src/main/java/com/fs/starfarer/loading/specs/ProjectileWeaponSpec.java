/*
 * Adds to the base weapon spec the spec of each shot, the timings of the firing cycle and a flux
 * cost while charging, all as mutable fields with defaults. The per-shot flux is not stored here
 * but read from the base spec's cost to fire, so changing that cost also changes getEnergyPerShot.
 */
package com.fs.starfarer.loading.specs;

/**
 * A weapon that fires projectiles: the spec of each shot (a projectile or missile spec), and its
 * firing cycle of charge, bursts and refire delay.
 */
public class ProjectileWeaponSpec extends BaseWeaponSpec {
	/**
	 * Typed as Object so either spec class fits, which means callers must check it with instanceof
	 * before casting.
	 */
	private Object projectileSpec;
	private float chargeTime = 0f;
	/**
	 * Defaults until set: 0 charge time, 0.1 between the shots of a burst, and 1 between bursts.
	 */
	private float burstDelay = 0.1f;
	private float refireDelay = 1f;

	public ProjectileWeaponSpec(String weaponId) {
		super(weaponId);
	}

	/** A ProjectileSpec or a MissileSpec. */
	public Object getProjectileSpec() {
		return projectileSpec;
	}

	public void setProjectileSpec(Object projectileSpec) {
		this.projectileSpec = projectileSpec;
	}

	/** Time from the trigger to the first shot. */
	public float getChargeTime() {
		return chargeTime;
	}

	public void setChargeTime(float chargeTime) {
		this.chargeTime = chargeTime;
	}

	/** Time between the shots of a burst. */
	public float getBurstDelay() {
		return burstDelay;
	}

	public void setBurstDelay(float burstDelay) {
		this.burstDelay = burstDelay;
	}

	/** Time from the last shot of a burst to the next burst. */
	public float getRefireDelay() {
		return refireDelay;
	}

	public void setRefireDelay(float refireDelay) {
		this.refireDelay = refireDelay;
	}

	private float energyPerSecond = 0f;
	private boolean interruptibleBurst = false;

	/** Flux each shot costs. */
	public float getEnergyPerShot() {
		// Delegates to BaseWeaponSpec, so this class has no per-shot field or setter of its own.
		return getFluxCostToFire();
	}

	/** Flux per second the weapon costs while it charges. */
	public float getEnergyPerSecond() {
		return energyPerSecond;
	}

	public void setEnergyPerSecond(float energyPerSecond) {
		this.energyPerSecond = energyPerSecond;
	}

	/** A burst that stops when the trigger is let go, rather than firing to its end. */
	public boolean isInterruptibleBurst() {
		return interruptibleBurst;
	}

	public void setInterruptibleBurst(boolean interruptibleBurst) {
		this.interruptibleBurst = interruptibleBurst;
	}
}
