/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the spec of an
 * explosion that deals damage, from full at its centre to the minimum at its edge.
 */
package com.fs.starfarer.api.loading;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.OnHitEffectPlugin;
import com.fs.starfarer.api.combat.ShipAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class DamagingExplosionSpec {
	private float duration = 0.1f;
	private float radius;
	private float coreRadius;
	private float maxDamage;
	private float minDamage;
	private DamageType damageType = DamageType.ENERGY;
	private CollisionClass collisionClass = CollisionClass.PROJECTILE_NO_FF;
	private String soundSetId;
	private float soundVolume = 1f;
	private OnHitEffectPlugin effect;

	/** Reads duration, radius, coreRadius, collisionClass, soundSetId and soundVolume. */
	public static DamagingExplosionSpec loadFromJSON(JSONObject json) throws JSONException {
		DamagingExplosionSpec spec = new DamagingExplosionSpec();
		spec.duration = (float) json.optDouble("duration", spec.duration);
		spec.radius = (float) json.getDouble("radius");
		spec.coreRadius = (float) json.optDouble("coreRadius", 0);
		if (json.has("collisionClass")) spec.collisionClass = CollisionClass.valueOf(json.getString("collisionClass"));
		spec.soundSetId = json.optString("soundSetId", null);
		spec.soundVolume = (float) json.optDouble("soundVolume", 1);
		return spec;
	}

	/** How far a ship's own death explosion reaches: its collision radius and half again. */
	public static float getShipExplosionRadius(ShipAPI ship) {
		return ship.getCollisionRadius() * 1.5f;
	}

	public float getDuration() {
		return duration;
	}

	public float getRadius() {
		return radius;
	}

	/** Within this radius the damage is full. */
	public float getCoreRadius() {
		return coreRadius;
	}

	public float getMaxDamage() {
		return maxDamage;
	}

	public void setMaxDamage(float maxDamage) {
		this.maxDamage = maxDamage;
	}

	public float getMinDamage() {
		return minDamage;
	}

	public void setMinDamage(float minDamage) {
		this.minDamage = minDamage;
	}

	public DamageType getDamageType() {
		return damageType;
	}

	public void setDamageType(DamageType damageType) {
		this.damageType = damageType;
	}

	public CollisionClass getCollisionClass() {
		return collisionClass;
	}

	public String getSoundSetId() {
		return soundSetId;
	}

	public float getSoundVolume() {
		return soundVolume;
	}

	public OnHitEffectPlugin getEffect() {
		return effect;
	}

	public void setEffect(OnHitEffectPlugin effect) {
		this.effect = effect;
	}
}
