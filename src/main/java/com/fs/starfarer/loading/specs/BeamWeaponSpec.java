package com.fs.starfarer.loading.specs;

/**
 * A weapon that fires a beam.
 */
public class BeamWeaponSpec extends BaseWeaponSpec {
	public BeamWeaponSpec(String weaponId) {
		super(weaponId);
	}
}
