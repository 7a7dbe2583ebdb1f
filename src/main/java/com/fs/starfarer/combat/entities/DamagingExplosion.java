package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.WeaponAPI;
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
public class DamagingExplosion extends BaseEntity implements CombatDamageTarget {
	private Ship sourceShip;
	private WeaponAPI weapon;
	private DamageInfo damage;
	private float duration = 0.1f;
	private float elapsed = 0f;
	private Set<Object> damagedAlready = new HashSet<Object>();

	public DamagingExplosion() {
		setCollisionClass(CollisionClass.HITS_SHIPS_AND_ASTEROIDS);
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
		return elapsed >= duration;
	}

	/** What it already hit, and what was excluded, takes nothing. */
	public DamageInfo getDamage(Vector2f point, CombatEntity target) {
		if (damagedAlready.contains(target)) return new DamageInfo(0f, false, damage.getType());
		return damage;
	}

	public boolean isDestroyedByCollision(CombatEntity target) {
		return false;
	}

	public DealtDamageResult notifyDealtDamage(Vector2f point, DamageResult result, CombatEntity target) {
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
