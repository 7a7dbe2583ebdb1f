/*
 * An explosion entity that lives for a set time and damages each target at most once. Its damage
 * falls off from the core radius to the edge of the radius in its spec. Every target it damages
 * goes into damagedAlready, after which getDamage gives that target zero. Targets can also be
 * added to or removed from that set from outside, to exclude them in advance or let them be hit
 * again. It takes no damage itself and is never destroyed by a collision.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.loading.ProjectileSpecAPI;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import java.util.EnumSet;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;
import java.util.HashSet;
import java.util.Set;

/**
 * An explosion that damages what it touches once, then fades after its duration.
 */
public class DamagingExplosion extends BaseEntity implements CombatDamageTarget, DamagingProjectileAPI {
	private Ship sourceShip;
	private WeaponAPI weapon;
	private DamageInfo damage;
	/**
	 * Kept only when the spec constructor does not replace it.
	 */
	private float duration = 0.1f;
	private float elapsed = 0f;
	/**
	 * Targets that get zero damage; filled by notifyDealtDamage and addDamagedAlready.
	 */
	private Set<Object> damagedAlready = new HashSet<Object>();
	private DamagingExplosionSpec spec;
	private Vector2f spawnLocation = new Vector2f();

	public DamagingExplosion() {
		setCollisionClass(CollisionClass.HITS_SHIPS_AND_ASTEROIDS);
	}

	/** An explosion of the spec's size, damage and duration, set off by the ship. */
	public DamagingExplosion(DamagingExplosionSpec spec, Ship source) {
		this();
		this.spec = spec;
		setSourceShip(source);
		// The collision class from the spec replaces the default HITS_SHIPS_AND_ASTEROIDS.
		setCollisionClass(spec.getCollisionClass());
		setCollisionRadius(spec.getRadius());
		duration = spec.getDuration();
		// Base damage is the maximum from the spec; with no source ship, no stats are passed.
		damage = new DamageInfo(spec.getMaxDamage(), false, spec.getDamageType(), source == null ? null : source.getStats());
	}

	public Vector2f getSpawnLocation() {
		return spawnLocation;
	}

	public void removeDamagedAlready(Object target) {
		damagedAlready.remove(target);
	}

	/** Percent, flat and multiplier bonuses, as ExtraDamageCalculator gives them; null for none. */
	public void setExtraDamageComponents(float[] components) {
		// Needs damage to be set first, as the spec constructor does, and an array of at least
		// three entries.
		if (components == null) return;
		damage.getModifier().modifyPercent("core_edc_0", components[0]);
		damage.getModifier().modifyFlat("core_edc_1", components[1]);
		damage.getModifier().modifyMult("core_edc_2", components[2]);
	}

	public ProjectileSpecAPI getProjectileSpec() {
		return null;
	}

	public void addDamagedAlready(Object target) {
		damagedAlready.add(target);
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public void advance(float amount) {
		elapsed += amount;
	}

	public boolean isExpired() {
		// A duration of 0 or less is expired before the first advance.
		return elapsed >= duration;
	}

	/** What it already hit, and what was excluded, takes nothing. */
	/**
	 * Full damage within the spec's core radius, falling to its minimum at the edge; nothing to
	 * what it has already damaged.
	 */
	public DamageInfo getDamage(Vector2f point, CombatEntity target) {
		// A zero-damage info of the same type is returned, so the damage type is kept.
		if (damagedAlready.contains(target)) return new DamageInfo(0f, false, damage.getType());
		// With no spec, no point, or no band between core and edge, full damage applies; the last
		// case also keeps the division below from dividing by zero.
		if (spec == null || point == null || spec.getRadius() <= spec.getCoreRadius()) return damage;
		float dist = Vector2f.sub(point, getLocation(), new Vector2f()).length();
		// Example: core 50, radius 150, max 200, min 100, hit 100 from the centre: f is 50 / 100 =
		// 0.5, giving 200 - 100 × 0.5 = 150; inside the core f is 0, and past the edge it stays 1.
		float f = Math.max(0f, Math.min(1f, (dist - spec.getCoreRadius()) / (spec.getRadius() - spec.getCoreRadius())));
		DamageInfo falloff = damage.copy();
		falloff.setDamage(spec.getMaxDamage() + (spec.getMinDamage() - spec.getMaxDamage()) * f);
		return falloff;
	}

	public boolean isDestroyedByCollision(CombatEntity target) {
		// False, so one contact does not end the explosion.
		return false;
	}

	public DealtDamageResult notifyDealtDamage(Vector2f point, DamageResult result, CombatEntity target) {
		// Recording the target here is what limits each target to one hit.
		damagedAlready.add(target);
		return DealtDamageResult.PASS_THROUGH;
	}

	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean hitShield, float amount, Object source) {
		return new DamageResult();
	}

	public Ship getSourceShip() {
		return sourceShip;
	}

	public void setSourceShip(Ship sourceShip) {
		this.sourceShip = sourceShip;
		if (sourceShip != null) setOwner(sourceShip.getOwner());
	}

	public void setDamage(DamageInfo damage) {
		this.damage = damage;
	}

	public WeaponAPI getWeapon() {
		return weapon;
	}

	public void setWeapon(WeaponAPI weapon) {
		this.weapon = weapon;
	}

	public boolean isFromMissile() {
		return false;
	}

	public CombatEntity getSource() {
		return sourceShip;
	}

	public void init() {
	}

	public void cleanup() {
	}

	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_LAYER);
	}

	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		if (!viewport.isNearViewport(getLocation(), getCollisionRadius())) return;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glColor4f(1f, 0.9f, 0.6f, viewport.getAlphaMult());
		GL11.glPointSize(Math.max(2f, getCollisionRadius()));
		GL11.glBegin(GL11.GL_POINTS);
		GL11.glVertex2f(getLocation().x, getLocation().y);
		GL11.glEnd();
	}
}
