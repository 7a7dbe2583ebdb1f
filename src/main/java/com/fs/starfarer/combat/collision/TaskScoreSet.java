/*
 * Static helpers that change a target's velocity directly by momentum divided by its mass.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * The push hits give what they hit: momentum handed to the target, spread over its mass.
 */
public class TaskScoreSet {
	/** Pushes the entity away from the point by the impulse over its mass. */
	public static void applyImpulse(float impulse, CombatEntity entity, Vector2f point) {
		// A target with zero or negative mass is left alone, which also keeps the division below
		// from dividing by zero.
		if (entity.getMass() <= 0) return;
		Vector2f direction = Utils.normalize(Vector2f.sub(entity.getLocation(), point, new Vector2f()));
		// Example: impulse 1000 on mass 200 adds 5 to the speed, directed from the contact point
		// to the centre.
		direction.scale(impulse / entity.getMass());
		Vector2f.add(entity.getVelocity(), direction, entity.getVelocity());
	}

	/** A shot hands over its momentum, its velocity times its mass. */
	public static void applyBallisticImpact(BallisticProjectile projectile, CombatEntity target, Vector2f point) {
		if (target.getMass() <= 0) return;
		// The push follows the shot's direction, not the contact point; a mass 1 shot at speed 600
		// adds 2 to a target of mass 300.
		Vector2f push = new Vector2f(projectile.getVelocity());
		push.scale(projectile.getMass() / target.getMass());
		Vector2f.add(target.getVelocity(), push, target.getVelocity());
	}

	/** A body of the mass hitting at the point pushes by its mass times the impact factor. */
	public static void applyMassImpact(Vector2f location, float mass, CombatEntity target, Vector2f point) {
		// The impulse is the mass times IMPACT_FACTOR, applied away from the point as in
		// applyImpulse.
		applyImpulse(mass * ProjectileCollisionHandler.IMPACT_FACTOR, target, point);
	}
}
