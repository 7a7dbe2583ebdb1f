/*
 * Abstract base for combat entities that holds the shared mutable state: position, velocity,
 * facing, spin, collision radius and class, hitpoints, owning side, mass, an optional AI, and a
 * string-keyed custom data map. Subclasses must supply lifecycle, per-frame update, layered
 * rendering, damage handling and expiry. The base gives overridable defaults: no shield, unlimited
 * speed, inside-bounds collisions enabled, and no-op collision hooks. Point hit tests use the
 * exact visual bounds when set, and otherwise the collision circle.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.LayeredRenderable;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.collision.CollidableEntity;
import com.fs.starfarer.combat.collision.CollisionUtils;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.VisualBounds;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public abstract class BaseEntity implements CombatEntity, CollidableEntity, Damageable, LayeredRenderable<CombatEngineLayers,CombatViewport> {

    /**
     * getLocation and getVelocity return these vectors themselves, so callers change the entity by
     * mutating them in place. setLoc and setVel swap in a new instance, and any reference handed
     * out earlier then stops tracking the entity.
     */
    private Vector2f loc = new Vector2f();
	private Vector2f vel = new Vector2f();
	private float radius;
	private float facing;
	private float angularVelocity;
	private float hitpoints;
	private float maxHitpoints;
	protected AI ai;
	/**
	 * Integer side id; BattleObjective uses 0 and 1 for the two sides and 100 for no side.
	 */
	private int owner;
	
	private VisualBounds bounds = null;
	private CollisionClass collisionClass = CollisionClass.NONE;
	private boolean ghost = false;
	private float mass = 1f;
	
	/**
	 * Starts true and changes only through setWasRemoved.
	 */
	private boolean wasRemoved = true;

	/**
	 * Stays null until the first setCustomData and returns to null once the last key is removed,
	 * so entities without custom data hold no map.
	 */
	private Map<String,Object> customData = null;

	
	public BaseEntity() {
		
	}

	public float getMass() {
		return mass;
	}

	public void setMass(float mass) {
		this.mass = mass;
	}

	public float getAngularVelocity() {
		return angularVelocity;
	}

	public void setAngularVelocity(float angularVelocity) {
		this.angularVelocity = angularVelocity;
	}

	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public float getCollisionRadius() {
		return radius;
	}

	public void setCollisionRadius(float radius) {
		this.radius = radius;
	}

	public Vector2f getLocation() {
		return loc;
	}

	public Vector2f getVelocity() {
		return vel;
	}
	
	public void setLoc(Vector2f loc) {
		this.loc = loc;
	}

	public void setVel(Vector2f vel) {
		this.vel = vel;
	}

	public float getFacing() {
		return facing;
	}

	public void setFacing(float facing) {
		this.facing = facing;
	}

	public AI getAI() {
		return ai;
	}

	public void setAI(AI ai) {
		this.ai = ai;
	}
	
	public VisualBounds getExactBounds() {
		return bounds;
	}

	public void setBounds(VisualBounds bounds) {
		this.bounds = bounds;
	}

	public boolean isPointInBounds(Vector2f point) {
		VisualBounds bounds = getExactBounds();
		// without exact bounds, fall back to the collision circle
		if (bounds == null) {
			// The comparison is strict, so a point exactly at the radius is outside, and a radius
			// of 0 contains no point.
			if (Misc.getDistance(point, getLocation()) < getCollisionRadius()) return true;
			return false;
		}
		return CollisionUtils.isPointInside(point, bounds);
	}

	/**
	 * Default is no shield; entities that have one override this.
	 */
	public com.fs.starfarer.combat.systems.Shield getShield() {
		return null;
	}
	
	public abstract void init();
	public abstract void cleanup();
	public abstract void advance(float amount);

	public abstract void render(CombatEngineLayers layer, CombatViewport viewport);
	
	public abstract EnumSet<CombatEngineLayers> getActiveLayers();
	
	public abstract DamageResult applyDamage(Vector2f point,
			 			   			  		 DamageInfo damage,
			 			   			  		 boolean isRecursive,
			 			   			  		 float damageMult,
			 			   			  		 Object source);
	
	public abstract boolean isExpired();

	public CollisionClass getCollisionClass() {
		return collisionClass;
	}

	public void setCollisionClass(CollisionClass collisionClass) {
		this.collisionClass = collisionClass;
	}

	public float getMaxSpeed() {
		// No speed cap unless a subclass overrides this.
		return Float.MAX_VALUE;
	}

	public boolean isGhost() {
		return ghost;
	}

	public void setGhost(boolean ghost) {
		this.ghost = ghost;
	}

	public float getHitpoints() {
		return hitpoints;
	}

	public float getHullLevel() {
		// Plain ratio, e.g. 30 of 120 hitpoints gives 0.25. With maxHitpoints still at its default
		// 0, float division gives NaN for 0 hitpoints and infinity for positive hitpoints.
		return hitpoints / maxHitpoints;
	}

	public void setHitpoints(float hitpoints) {
		this.hitpoints = hitpoints;
	}

	public float getMaxHitpoints() {
		return maxHitpoints;
	}

	public void setMaxHitpoints(float maxHitpoints) {
		this.maxHitpoints = maxHitpoints;
	}
	
	public boolean canCauseInsideBoundsCollision() {
		return true;
	}

	/**
	 * Empty hooks around collision resolution for subclasses to override.
	 */
	public void beforeCollidingWith(CollidableEntity other) {}
	public void afterCollidingWith(CollidableEntity other, float collisionDamage) {}

	public boolean wasRemoved() {
		return this.wasRemoved ;
	}
	public void setWasRemoved(boolean value) {
		this.wasRemoved = value;
	}
	
	public void setCustomData(String id, Object data) {
		if (customData == null) {
			// Created lazily; insertion order is kept when iterating.
			customData = new LinkedHashMap<String,Object>();
		}
		customData.put(id, data);
	}
	
	public void removeCustomData(String id) {
		if (customData == null) return;
		
		customData.remove(id);
		// Dropping the emptied map restores the null state that getCustomData and removeCustomData
		// check.
		if (customData.isEmpty()) {
			customData = null;
		}
	}
	
	public Map<String, Object> getCustomData() {
		// With no data this returns a new empty map that is not stored, so entries put into it are
		// lost; add entries through setCustomData.
		if (customData == null) return new LinkedHashMap<String, Object>();
		return customData;
	}
}
