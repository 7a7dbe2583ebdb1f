/*
 * One entry point by which hits land on a target, with the hit point, damage, shield flag, frame
 * time and source.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import org.lwjgl.util.vector.Vector2f;

/**
 * Something that takes damage.
 */
public interface Damageable {
	DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean hitShield, float amount, Object source);
}
