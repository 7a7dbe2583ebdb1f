/*
 * Stand-in for the game's modding API (outside code, not served by any registry): how a
 * projectile weapon's shots travel.
 */
package com.fs.starfarer.api.loading;

public enum ProjectileSpawnType {
	BALLISTIC,
	PLASMA,
	BEAM,
	BALLISTIC_AS_BEAM,
	MISSILE,
	OTHER,
}
