package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import java.util.EnumSet;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;
import java.awt.Color;

/**
 * A missile: it has hitpoints of its own, may be a flare, arms after launch, and runs out of
 * flight time. It explodes on what it hits; the collision handler removes it.
 */
public class Missile extends BaseEntity implements CombatDamageTarget {
	private Ship sourceShip;
	private WeaponAPI weapon;
	private DamageInfo damage;
	private MissileSpec spec = new MissileSpec();
	private BaseWeaponSpec weaponSpec;
	private boolean flare = false;
	private boolean armed = true;
	private boolean fizzling = false;
	private boolean canHitSource = false;
	private boolean explodesWhenHittingFlares = false;
	private boolean overloaded = false;
	private Color destroyedExplosionColorOverride;
	private float flightTime = 0f;
	private float maxFlightTime = Float.MAX_VALUE;

	public Missile() {
		setCollisionClass(CollisionClass.MISSILE_NO_FF);
		setCollisionRadius(5f);
	}

	public MissileSpec getSpec() {
		return spec;
	}

	/** The spec of the weapon that fired it, or null. */
	public BaseWeaponSpec getWeaponSpec() {
		return weaponSpec;
	}

	public void setWeaponSpec(BaseWeaponSpec weaponSpec) {
		this.weaponSpec = weaponSpec;
	}

	public boolean isFlare() {
		return flare;
	}

	public void setFlare(boolean flare) {
		this.flare = flare;
	}

	public boolean isArmed() {
		return armed;
	}

	public void setArmed(boolean armed) {
		this.armed = armed;
	}

	/** Out of flight time, it drifts and burns out. */
	public boolean isFizzling() {
		return fizzling;
	}

	public boolean canHitSource() {
		return canHitSource;
	}

	public boolean isExplodesWhenHittingFlares() {
		return explodesWhenHittingFlares;
	}

	public void setExplodesWhenHittingFlares(boolean explodesWhenHittingFlares) {
		this.explodesWhenHittingFlares = explodesWhenHittingFlares;
	}

	public Color getDestroyedExplosionColorOverride() {
		return destroyedExplosionColorOverride;
	}

	/** An overloaded missile loses its guidance. */
	public void causeOverload() {
		overloaded = true;
	}

	public boolean isOverloaded() {
		return overloaded;
	}

	public void setMaxFlightTime(float maxFlightTime) {
		this.maxFlightTime = maxFlightTime;
	}

	public void advance(float amount) {
		flightTime += amount;
		if (flightTime > maxFlightTime) fizzling = true;
	}

	public boolean isExpired() {
		return getHitpoints() <= 0 && getMaxHitpoints() > 0;
	}

	public boolean isFromMissile() {
		return true;
	}

	public boolean isDestroyedByCollision(CombatEntity target) {
		return true;
	}

	public DealtDamageResult notifyDealtDamage(Vector2f point, DamageResult result, CombatEntity target) {
		return DealtDamageResult.PASS_THROUGH;
	}

	/** A missile shot down explodes where it is. */
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean hitShield, float amount, Object source) {
		float dealt = damage.isDps() ? damage.getDamage() * amount : damage.getDamage();
		float toHull = Math.min(getHitpoints(), dealt);
		setHitpoints(getHitpoints() - toHull);
		if (getHitpoints() <= 0 && CombatEngine.getInstance() != null) {
			CombatEngine.getInstance().getExplosionSystem().spawnExplosion(this);
			CombatEngine.getInstance().removeObject(this);
		}
		return new DamageResult(damage.getType(), toHull, 0f, 0f, 0f);
	}

	public Ship getSourceShip() {
		return sourceShip;
	}

	public void setSourceShip(Ship sourceShip) {
		this.sourceShip = sourceShip;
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
