/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a weapon on a ship.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

import org.lwjgl.util.vector.Vector2f;

import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

public interface WeaponAPI {
	WeaponSpecAPI getSpec();

	String getId();

	WeaponSlotAPI getSlot();

	boolean hasAIHint(AIHints hint);

	WeaponType getType();

	WeaponSize getSize();

	/** Where the weapon points now, in degrees. */
	float getCurrAngle();

	/** Where it is mounted, in the world. */
	Vector2f getLocation();

	float getRange();

	int getAmmo();

	int getMaxAmmo();

	AmmoTrackerAPI getAmmoTracker();

	boolean usesAmmo();

	/** Ammunition regained per second. */
	float getAmmoPerSecond();

	float getCooldown();

	float getCooldownRemaining();

	boolean isBeam();

	boolean isBurstBeam();

	DamageAPI getDamage();

	float getFluxCostToFire();

	boolean isDisabled();

	boolean isFiring();

	boolean isInBurst();

	/** Order matters: it is the order of the mount types. */
	enum WeaponType {
		BALLISTIC,
		ENERGY,
		MISSILE,
		UNIVERSAL,
		HYBRID,
		SYNERGY,
		COMPOSITE,
		LAUNCH_BAY,
		STATION_MODULE,
		SYSTEM,
		BUILT_IN,
		DECORATIVE,
	}

	/** Smallest first: code compares sizes by ordinal. */
	enum WeaponSize {
		SMALL,
		MEDIUM,
		LARGE,
	}

	enum AIHints {
		PD,
		PD_ONLY,
		STRIKE,
		ANTI_FTR,
		DIRECT_AIM,
		DO_NOT_AIM,
		GROUP_ALTERNATING,
		GROUP_LINKED,
		GUIDED_POOR,
		MISSILE_SPREAD,
		NO_MANUAL_FIRE,
		SYSTEM,
	}
}
