/*
 * Resolves a weapon id to its spec by passing the id straight to SpecRegistry, with no caching or
 * checks of its own.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.loading.specs.BaseWeaponSpec;

/**
 * Finds weapon specs by id among those the loaders registered.
 */
public class WeaponSpecLookup {
	/** The spec with the id; an unknown id throws. */
	public static BaseWeaponSpec getWeaponSpec(String weaponId) {
		return SpecRegistry.getWeaponSpec(weaponId);
	}
}
