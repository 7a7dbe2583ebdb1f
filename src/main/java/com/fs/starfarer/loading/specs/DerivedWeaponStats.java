/*
 * Works out per-second and per-burst figures from the spec it wraps, choosing a formula by whether
 * the spec is a beam, a projectile weapon or neither.
 */
package com.fs.starfarer.loading.specs;

/**
 * Figures worked out from a weapon spec.
 */
public class DerivedWeaponStats {
	private final BaseWeaponSpec spec;

	public DerivedWeaponStats(BaseWeaponSpec spec) {
		this.spec = spec;
	}

	/**
	 * EMP damage dealt per second of firing: a beam's EMP is already per second; a gun's is per
	 * shot, over its burst and refire time.
	 */
	public float getEmpPerSecond() {
		float emp = spec.getDamage().getFluxComponent();
		if (!(spec instanceof ProjectileWeaponSpec)) return emp;
		ProjectileWeaponSpec p = (ProjectileWeaponSpec) spec;
		// One cycle is the charge, the gaps between shots and the refire delay: charge 0.5, 3
		// shots 0.1 apart and refire 1 give 1.7 seconds, so 100 EMP a shot becomes 300/1.7, about
		// 176 a second.
		float cycle = p.getChargeTime() + (p.getBurstSize() - 1) * p.getBurstDelay() + p.getRefireDelay();
		// A cycle of zero or less gives 0 rather than dividing by it.
		return cycle <= 0 ? 0f : emp * p.getBurstSize() / cycle;
	}

	/** How long one burst takes: a burst beam's burst, or a gun's shots after its charge. */
	public float getBurstFireDuration() {
		if (spec instanceof BeamWeaponSpec) return ((BeamWeaponSpec) spec).getBurstDuration();
		if (!(spec instanceof ProjectileWeaponSpec)) return 0f;
		ProjectileWeaponSpec p = (ProjectileWeaponSpec) spec;
		// Only the gaps between shots count, so a single-shot gun gives 0 and the charge time is
		// left out.
		return (p.getBurstSize() - 1) * p.getBurstDelay();
	}
}
