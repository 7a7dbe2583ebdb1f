/*
 * The four phases a weapon's charge moves through, as set by WeaponTracker.
 */
package com.fs.starfarer.combat.entities.ship.trackers;

/**
 * Where a weapon is in its firing cycle.
 */
public enum WeaponState {
	IDLE,
	CHARGING_UP,
	ACTIVE,
	CHARGING_DOWN,
}
