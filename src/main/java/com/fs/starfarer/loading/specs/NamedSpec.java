/*
 * Adds no members; it builds a ProjectileWeaponSpec for the given id.
 */
package com.fs.starfarer.loading.specs;

public class NamedSpec extends ProjectileWeaponSpec {
	public NamedSpec(String id) {
		super(id);
	}
}
