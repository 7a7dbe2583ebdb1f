/*
 * A gun shot that adds up the distance it flies each frame and expires when that passes its range,
 * or once it has dealt damage. The spec constructor takes damage and range from the spec and the
 * owner from the firing ship; the collision checker uses that owner to keep the shot off its own
 * side. As a PROJECTILE_NO_FF it can meet missiles of any owner and bodies of other owners. It
 * takes no damage itself.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.ProjectileSpecAPI;
import com.fs.starfarer.combat.ai.ProximityFuseAI;
import com.fs.starfarer.combat.systems.CombatWeapon;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import java.util.EnumSet;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A shot from a gun: it flies until its range runs out and is spent on the first thing it hits.
 */
public class BallisticProjectile extends BaseEntity implements CombatDamageTarget, ProximityFuseAI.Projectile, DamagingProjectileAPI {
	private Ship sourceShip;
	private WeaponAPI weapon;
	private DamageInfo damage;
	/**
	 * MAX_VALUE means it never runs out of range until setRange or the spec constructor sets one.
	 */
	private float range = Float.MAX_VALUE;
	private float traveled = 0f;
	private boolean spent = false;
	private boolean fromMissile = false;
	private ProjectileSpec spec;

	public BallisticProjectile() {
		// Default class and radius; the spec constructor keeps both.
		setCollisionClass(CollisionClass.PROJECTILE_NO_FF);
		setCollisionRadius(2f);
	}

	/** A shot of the spec fired by the ship's weapon, with its own copy of the spec's damage. */
	public BallisticProjectile(Ship ship, CombatWeapon weapon, ProjectileSpec spec, Vector2f location, Vector2f velocity, float facing) {
		this();
		this.spec = spec;
		this.weapon = weapon;
		setSourceShip(ship);
		damage = spec.getDamage().copy();
		range = spec.getMaxRange();
		getLocation().set(location);
		getVelocity().set(velocity);
		setFacing(facing);
	}

	/** At the end of its range. */
	public boolean isFading() {
		// This is the same test as the range part of isExpired, so a fading shot is also expired.
		return traveled > range;
	}

	public boolean didDamage() {
		return spent;
	}

	public void setFromMissile(boolean fromMissile) {
		this.fromMissile = fromMissile;
	}

	public ProjectileSpecAPI getProjectileSpec() {
		return spec;
	}

	/** How far it flies before it expires. */
	public void setRange(float range) {
		this.range = range;
	}

	public void advance(float amount) {
		// Example: at speed 500 and 0.1 per frame it adds 50 per frame; with range 700 it is still
		// alive at 700 and expires on the next frame, at 750.
		traveled += getVelocity().length() * amount;
	}

	public boolean isExpired() {
		return spent || traveled > range;
	}

	public boolean isDestroyedByCollision(CombatEntity target) {
		// Always true, so a shot is spent by its first contact.
		return true;
	}

	public DealtDamageResult notifyDealtDamage(Vector2f point, DamageResult result, CombatEntity target) {
		// Marking it spent makes isExpired true from now on.
		spent = true;
		return DealtDamageResult.PASS_THROUGH;
	}

	/** Shots take no damage. */
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean hitShield, float amount, Object source) {
		return new DamageResult();
	}

	public Ship getSourceShip() {
		return sourceShip;
	}

	public void setSourceShip(Ship sourceShip) {
		this.sourceShip = sourceShip;
		// The owner follows the ship; a null ship leaves the owner unchanged.
		if (sourceShip != null) setOwner(sourceShip.getOwner());
	}

	public DamageInfo getDamage(Vector2f point, CombatEntity target) {
		return damage;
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
		return fromMissile;
	}

	public Ship getSource() {
		return sourceShip;
	}

	public void init() {
	}

	public void cleanup() {
	}

	public EnumSet<CombatEngineLayers> getActiveLayers() {
		// A new set is built on every call.
		return EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_LAYER);
	}

	public void render(CombatEngineLayers layer, CombatViewport viewport) {
		// Shots far from the view are not drawn; the rest are a single untextured point at least 2
		// pixels across, with the viewport's alpha.
		if (!viewport.isNearViewport(getLocation(), getCollisionRadius())) return;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glColor4f(1f, 0.9f, 0.6f, viewport.getAlphaMult());
		GL11.glPointSize(Math.max(2f, getCollisionRadius()));
		GL11.glBegin(GL11.GL_POINTS);
		GL11.glVertex2f(getLocation().x, getLocation().y);
		GL11.glEnd();
	}
}
