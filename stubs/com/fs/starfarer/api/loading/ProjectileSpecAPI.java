/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a projectile's spec.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.loading;

public interface ProjectileSpecAPI {
	boolean isNoImpactSounds();

	boolean isNoShieldImpactSounds();

	boolean isNoNonShieldImpactSounds();
}
