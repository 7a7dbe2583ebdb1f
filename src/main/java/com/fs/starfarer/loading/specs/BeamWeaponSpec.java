package com.fs.starfarer.loading.specs;

import java.awt.Color;

/**
 * A weapon that fires a beam.
 */
public class BeamWeaponSpec extends BaseWeaponSpec {
	private Color glowColor = Color.white;
	private boolean useGlowColorForHitGlow = false;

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
}
