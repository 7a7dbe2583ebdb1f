/*
 * Resolves a contact between two combat entities as an inelastic merge. Both take their
 * mass-weighted average velocity and are then pushed apart along the line between their centres,
 * with a strength that grows with their mass ratio. Each entity's facing is also wound back by
 * part of a frame's turning, at most once per frame. That limit is tracked in a set that advance
 * clears, so advance has to run every frame. A shield on one side spares the other entity from the
 * wind-back and registers a shield hit.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.combat.physics.CollisionHandler;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.prototype.Utils;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class MomentumCollisionHandler implements CollisionHandler {
	/**
	 * Multiplied by the mass ratio (clamped to 7) to give a push-apart strength between 10 and 70.
	 */
	private static final float MAX_MASS_RATIO = 10f;

	// entities whose facing was already pushed back during the current frame
	private Set<CombatEntity> rotatedThisFrame = new HashSet<CombatEntity>();
	
	@Override
	public void advance(float amount) {
		rotatedThisFrame.clear();
	}
	
	@Override
	public void handleCollision(Object entity1, Object entity2, Vector2f point,
					   boolean shield1, boolean shield2, float amount) {
		if (entity1 instanceof CombatEntity && entity2 instanceof CombatEntity) {
			CombatEntity combatEntity1 = (CombatEntity)entity1;
			CombatEntity combatEntity2 = (CombatEntity)entity2;
			
			float finalMass1 = combatEntity1.getMass();
			float mass2 = combatEntity2.getMass();

			if (!rotatedThisFrame.contains(combatEntity1) && !shield2) {
				// Winds facing back by one frame of angular velocity, scaled by twice the other
				// entity's mass share and capped at 1. With masses 100 and 300, entity1 gets a
				// full wind-back and entity2 gets half (200/400 = 0.5).
				float f4 = 2f * mass2 / (finalMass1+mass2);
				f4 = Math.min(f4, 1f);
				combatEntity1.setFacing(combatEntity1.getFacing() - combatEntity1.getAngularVelocity() * amount * f4);
				rotatedThisFrame.add(combatEntity1);
			}
			if (!rotatedThisFrame.contains(combatEntity2) && !shield1) {
				float f4 = 2f * finalMass1 / (finalMass1+mass2);
				f4 = Math.min(f4, 1f);
				combatEntity2.setFacing(combatEntity2.getFacing() - combatEntity2.getAngularVelocity() * amount * f4);
				rotatedThisFrame.add(combatEntity2);
			}

			// Momentum-conserving average: masses 100 and 300 with velocities (10,0) and (0,0)
			// both end at (2.5,0).
			Vector2f finalVelocity = new Vector2f();
			finalVelocity.x = (combatEntity1.getVelocity().x * finalMass1 + combatEntity2.getVelocity().x * mass2) / (finalMass1 + mass2);
			finalVelocity.y = (combatEntity1.getVelocity().y * finalMass1 + combatEntity2.getVelocity().y * mass2) / (finalMass1 + mass2);

			combatEntity1.getVelocity().set(finalVelocity);
			combatEntity2.getVelocity().set(finalVelocity);

			Vector2f direction = Vector2f.sub(combatEntity2.getLocation(), combatEntity1.getLocation(), new Vector2f());
			Utils.normalize(direction);

			float directionMultiplyer1 = mass2 / (finalMass1+mass2);
			float directionMultiplyer2 = finalMass1 / (finalMass1+mass2);

			// Masses 100 and 1000 give a ratio of 10, clamped to 7, so the strength is 70. Entity1
			// takes 1000/1100 of it (about 63.6) and entity2 about 6.4, so the lighter entity
			// moves more. A zero mass makes these ratios infinite or NaN.
			float massRatio = finalMass1 / mass2;
			float massRatio2 = mass2 / finalMass1;
			float ratio = Math.max(massRatio, massRatio2);
			ratio = Math.min(ratio, 7f);
			float moduleConstant = MAX_MASS_RATIO * ratio;

			combatEntity1.getVelocity().x -= direction.x * directionMultiplyer1 * moduleConstant;
			combatEntity1.getVelocity().y -= direction.y * directionMultiplyer1 * moduleConstant;
			combatEntity2.getVelocity().x += direction.x * directionMultiplyer2 * moduleConstant;
			combatEntity2.getVelocity().y += direction.y * directionMultiplyer2 * moduleConstant;
			
			if (shield1) {
				float maxRange = 5f;
				combatEntity1.getShield().shieldHit(point, maxRange, false, amount);
			}
			if (shield2) {
				float maxRange = 5f;
				combatEntity2.getShield().shieldHit(point, maxRange, false, amount);
			}
		}
	}
	
	/**
	 * Blends a velocity into an entity's own as if a body of the given mass merged with it. Mass
	 * 50 at (20,0) into an entity of mass 150 at (0,0) leaves (5,0). Only the entity's velocity
	 * changes.
	 */
	public static void blendVelocity(Vector2f velocity, float mass, CombatEntity entity) {
		float originalMass = entity.getMass();
		Vector2f finalVelocity = new Vector2f();
		finalVelocity.x = (velocity.x * mass + entity.getVelocity().x * originalMass) / (mass + originalMass);
		finalVelocity.y = (velocity.y * mass + entity.getVelocity().y * originalMass) / (mass + originalMass);
		entity.getVelocity().set(finalVelocity);
	}
}
