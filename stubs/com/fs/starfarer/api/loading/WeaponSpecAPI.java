/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a weapon's spec.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.WeaponAPI;

import java.util.EnumSet;

public interface WeaponSpecAPI {
	WeaponAPI.WeaponSize getSize();

	int getBurstSize();

	boolean isBurstBeam();

	WeaponAPI.WeaponType getMountType();

	EnumSet<WeaponAPI.AIHints> getAIHints();

	boolean isRestrictToSpecifiedMountType();

	boolean isNoImpactSounds();

	boolean isNoShieldImpactSounds();

	boolean isNoNonShieldImpactSounds();

	String getWeaponName();

	float getBaseValue();

	boolean hasTag(String tag);
}
