/*
 * Counts rounds down through deductOneAmmo and back up in advance, which adds a reload each time
 * the progress built up passes 1. A negative maximum turns every check off, so the weapon never
 * runs dry.
 */
package com.fs.starfarer.combat.entities.ship.trackers;

import com.fs.starfarer.api.combat.AmmoTrackerAPI;

/**
 * Ammunition, or uses of a system: a count up to a maximum that may come back over time, a reload
 * of a given size at a time. A maximum below zero means there is no limit.
 */
public class AmmoTracker implements AmmoTrackerAPI {
	private final int maxAmmo;
	private final float ammoPerSecond;
	private final float reloadSize;
	private int ammo;
	private float reloadProgress = 0f;

	/** Without a limit. */
	public AmmoTracker() {
		this(-1, 0f, 1f);
	}

	public AmmoTracker(int maxAmmo, float ammoPerSecond, float reloadSize) {
		this.maxAmmo = maxAmmo;
		this.ammoPerSecond = ammoPerSecond;
		this.reloadSize = reloadSize;
		// Starts full. With the unlimited constructor the stored count is -1, but getAmmo never
		// shows it.
		ammo = maxAmmo;
	}

	public boolean usesAmmo() {
		return maxAmmo >= 0;
	}

	/** What is left; without a limit, always plenty. */
	public int getAmmo() {
		return usesAmmo() ? ammo : Integer.MAX_VALUE;
	}

	public int getMaxAmmo() {
		return maxAmmo;
	}

	public float getAmmoPerSecond() {
		return ammoPerSecond;
	}

	/** How far the next reload has come, 0 to 1. */
	public float getReloadProgress() {
		return reloadProgress;
	}

	/** Uses one round; false when there is none left. */
	public boolean deductOneAmmo() {
		if (!usesAmmo()) return true;
		if (ammo <= 0) return false;
		ammo--;
		return true;
	}

	public void resetAmmo() {
		ammo = maxAmmo;
		reloadProgress = 0f;
	}

	/** Below the maximum, a reload of its size comes in each time enough time has passed. */
	public void advance(float amount) {
		// Progress is cleared while full, when there is no limit, or when nothing regenerates, so
		// a reload never starts partly done once rounds are used.
		if (!usesAmmo() || ammo >= maxAmmo || ammoPerSecond <= 0) {
			reloadProgress = 0f;
			return;
		}
		// Example: 0.5 rounds per second, a reload size of 2 and 1-second frames add 0.25 per
		// frame, so after four frames 2 rounds come in. The loop handles frames long enough for
		// several reloads and stops at the maximum.
		reloadProgress += amount * ammoPerSecond / reloadSize;
		while (reloadProgress >= 1f && ammo < maxAmmo) {
			reloadProgress -= 1f;
			ammo = Math.min(maxAmmo, ammo + Math.round(reloadSize));
		}
	}
}
