/*
 * Models a short moving ray with a fixed distance budget. The constructor takes damage and range
 * from the projectile spec, with the range multiplied by a scale. Each frame, advance adds the
 * distance moved to a running total. isExpired ends the ray once that total passes the range, or
 * as soon as notifyDealtDamage has recorded a hit. isFading applies the same range test but
 * ignores the hit.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.ProjectileSpecAPI;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.ai.ProximityFuseAI;
import com.fs.starfarer.combat.systems.CombatWeapon;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import org.lwjgl.util.vector.Vector2f;

/**
 * A short ray that travels like a shot and damages only the first thing it hits.
 */
public class MovingRay extends BeamEntity implements ProximityFuseAI.Projectile, DamagingProjectileAPI {
	private boolean didDamage = false;
	/**
	 * Float.MAX_VALUE means a ray made with the no-argument constructor never runs out of range
	 * unless setRange is called.
	 */
	private float range = Float.MAX_VALUE;
	/**
	 * Running sum of speed times frame time since creation; compared strictly against range.
	 */
	private float traveled = 0f;
	private boolean fromMissile = false;
	private ProjectileSpec spec;
	private WeaponAPI weapon;
	private Vector2f spawnLocation = new Vector2f();

	public MovingRay() {
	}

	/** A ray of the spec fired by the ship's weapon, its range scaled, moving at the velocity. */
	public MovingRay(Ship ship, CombatWeapon weapon, ProjectileSpec spec, float scale, Vector2f velocity) {
		this.spec = spec;
		this.weapon = weapon;
		setSource(ship);
		setDamage(spec.getDamage().copy());
		// For example, a spec range of 500 at scale 1.2 gives 600.
		range = spec.getMaxRange() * scale;
		getVelocity().set(velocity);
	}

	public Vector2f getSpawnLocation() {
		return spawnLocation;
	}

	public boolean isFading() {
		return traveled > range;
	}

	public void setFromMissile(boolean fromMissile) {
		this.fromMissile = fromMissile;
	}

	public boolean isFromMissile() {
		return fromMissile;
	}

	public ProjectileSpecAPI getProjectileSpec() {
		return spec;
	}

	public WeaponAPI getWeapon() {
		return weapon;
	}

	public Ship getSource() {
		return getSourceShip();
	}

	public void setRange(float range) {
		this.range = range;
	}

	public boolean didDamage() {
		return didDamage;
	}

	public DamageInfo getDamage(Vector2f point, CombatEntity target) {
		return getDamage();
	}

	/** Both ends move with the ray. */
	public void advance(float amount) {
		getFrom().x += getVelocity().x * amount;
		getFrom().y += getVelocity().y * amount;
		// At a speed of 600 per second and 1/60 s frames, each frame adds 10; with range 600 the
		// ray is still live at exactly 600 and expires on the next frame.
		traveled += getVelocity().length() * amount;
	}

	public boolean isExpired() {
		// A recorded hit ends the ray even while it is within range, which is why it damages only
		// the first thing it meets.
		return didDamage || traveled > range;
	}

	public void notifyDealtDamage(Vector2f point, DamageResult damageResult, Collidable damaged) {
		didDamage = true;
	}
}
