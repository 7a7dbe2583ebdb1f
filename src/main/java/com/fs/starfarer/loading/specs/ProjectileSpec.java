/*
 * Holds a gun's shot settings as mutable fields with defaults, and exposes them through
 * ProjectileSpecAPI. clone makes a shallow field-by-field copy, so a caller can change one copy's
 * speed, range or spawn type without touching the spec it came from. getMoveSpeed receives the
 * firing ship's stats and weapon but returns the stored speed as it is.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.loading.ProjectileSpawnType;
import com.fs.starfarer.api.loading.ProjectileSpecAPI;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.systems.CombatWeapon;

/**
 * The spec of a gun's shot: how it travels (ballistic, plasma or as a beam), how fast and how
 * far, how wide, what it collides with, its damage and its behaviour.
 */
public class ProjectileSpec implements ProjectileSpecAPI, Cloneable {
	private ProjectileSpawnType spawnType = ProjectileSpawnType.BALLISTIC;
	/**
	 * Shots from ships collide as PROJECTILE_FF by default; shots fired by fighters use the next
	 * field instead.
	 */
	private CollisionClass collisionClass = CollisionClass.PROJECTILE_FF;
	private CollisionClass collisionClassIfByFighter = CollisionClass.PROJECTILE_FIGHTER;
	private float moveSpeed = 500f;
	private float maxRange = 1000f;
	private float width = 10f;
	private DamageInfo damage = new DamageInfo(10f, false, DamageType.KINETIC);
	private ShotBehaviorSpec behaviorSpec;
	/**
	 * All three sound flags start false and have no setters in this class.
	 */
	private boolean noImpactSounds = false;
	private boolean noShieldImpactSounds = false;
	private boolean noNonShieldImpactSounds = false;

	/** A copy that can be changed without changing this spec; the damage is shared until set. */
	public ProjectileSpec clone() {
		try {
			// Object.clone copies the fields shallowly, so the copy also holds the very same
			// ShotBehaviorSpec object, and changing that object's contents affects both specs.
			return (ProjectileSpec) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable; the wrapper spares callers a
			// checked exception.
			throw new RuntimeException(e);
		}
	}

	public ProjectileSpawnType getSpawnType() {
		return spawnType;
	}

	public void setSpawnType(ProjectileSpawnType spawnType) {
		this.spawnType = spawnType;
	}

	public CollisionClass getCollisionClass() {
		return collisionClass;
	}

	/** Fighters' shots collide as this class instead. */
	public CollisionClass getCollisionClassIfByFighter() {
		return collisionClassIfByFighter;
	}

	/** The shot's speed as fired by the weapon of a ship with these stats. */
	public float getMoveSpeed(MutableShipStatsAPI stats, CombatWeapon weapon) {
		// Neither stats nor weapon is read here, so every caller gets the stored speed, which is
		// 500 until setMoveSpeed is called.
		return moveSpeed;
	}

	public void setMoveSpeed(float moveSpeed) {
		this.moveSpeed = moveSpeed;
	}

	public float getMaxRange() {
		return maxRange;
	}

	public void setMaxRange(float maxRange) {
		this.maxRange = maxRange;
	}

	public float getWidth() {
		return width;
	}

	public DamageInfo getDamage() {
		return damage;
	}

	public void setDamage(DamageInfo damage) {
		this.damage = damage;
	}

	public ShotBehaviorSpec getBehaviorSpec() {
		return behaviorSpec;
	}

	public void setBehaviorSpec(ShotBehaviorSpec behaviorSpec) {
		this.behaviorSpec = behaviorSpec;
	}

	public boolean isNoImpactSounds() {
		return noImpactSounds;
	}

	public boolean isNoShieldImpactSounds() {
		return noShieldImpactSounds;
	}

	public boolean isNoNonShieldImpactSounds() {
		return noNonShieldImpactSounds;
	}
}
