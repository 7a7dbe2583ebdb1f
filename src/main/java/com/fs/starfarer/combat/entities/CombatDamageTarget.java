/*
 * Collision handling asks these objects for their damage and source, then reports each hit back so
 * they can record it.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import org.lwjgl.util.vector.Vector2f;

/**
 * Something that deals damage when it hits: a projectile, missile, explosion or planet.
 */
public interface CombatDamageTarget extends Collidable {
	/** What the thing that dealt damage does next. */
	enum DealtDamageResult {
		/** It carries on from where it is. */
		PASS_THROUGH,
		/** It is moved back by one frame of its motion. */
		REWIND_TO_LAST_FRAME,
	}

	/** The ship that fired it, or null. */
	Ship getSourceShip();

	/** The damage it deals at the point to the entity; either may be null. */
	DamageInfo getDamage(Vector2f point, CombatEntity target);

	/**
	 * Shots and missiles answer true; explosions answer false and stay to hit others.
	 */
	boolean isDestroyedByCollision(CombatEntity target);

	/**
	 * Called once damage is dealt; shots and missiles mark it, and explosions also record the
	 * target.
	 */
	DealtDamageResult notifyDealtDamage(Vector2f point, DamageResult result, CombatEntity target);

	boolean isFromMissile();

	WeaponAPI getWeapon();
}
