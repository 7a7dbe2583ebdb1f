package com.fs.starfarer.combat.entities;

import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import org.lwjgl.util.vector.Vector2f;

/**
 * A short ray that travels like a shot and damages only the first thing it hits.
 */
public class MovingRay extends BeamEntity {
	private boolean didDamage = false;
	private float range = Float.MAX_VALUE;
	private float traveled = 0f;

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
		traveled += getVelocity().length() * amount;
	}

	public boolean isExpired() {
		return didDamage || traveled > range;
	}

	public void notifyDealtDamage(Vector2f point, DamageResult damageResult, Collidable damaged) {
		didDamage = true;
	}
}
