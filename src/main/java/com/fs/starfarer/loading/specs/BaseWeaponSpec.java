package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.util.EnumSet;

/**
 * What every weapon spec has: its id, size, mount type and AI hints.
 */
public class BaseWeaponSpec implements WeaponSpecAPI {
	private String weaponId;
	private WeaponAPI.WeaponSize size = WeaponAPI.WeaponSize.SMALL;
	private WeaponAPI.WeaponType mountType = WeaponAPI.WeaponType.BALLISTIC;
	private EnumSet<WeaponAPI.AIHints> aiHints = EnumSet.noneOf(WeaponAPI.AIHints.class);
	private boolean restrictToSpecifiedMountType = false;

	public BaseWeaponSpec(String weaponId) {
		this.weaponId = weaponId;
	}

	public String getWeaponId() {
		return weaponId;
	}

	public WeaponAPI.WeaponSize getSize() {
		return size;
	}

	public void setSize(WeaponAPI.WeaponSize size) {
		this.size = size;
	}

	public WeaponAPI.WeaponType getMountType() {
		return mountType;
	}

	public void setMountType(WeaponAPI.WeaponType mountType) {
		this.mountType = mountType;
	}

	public EnumSet<WeaponAPI.AIHints> getAIHints() {
		return aiHints;
	}

	public boolean isRestrictToSpecifiedMountType() {
		return restrictToSpecifiedMountType;
	}

	public void setRestrictToSpecifiedMountType(boolean restrictToSpecifiedMountType) {
		this.restrictToSpecifiedMountType = restrictToSpecifiedMountType;
	}
}
