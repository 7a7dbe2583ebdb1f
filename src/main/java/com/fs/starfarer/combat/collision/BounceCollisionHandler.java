/*
 * Resolves a contact between two combat entities as a soft bounce. It measures how directly each
 * one is heading at the contact point and turns that into kinetic damage scaled by their combined
 * mass. It then pushes each entity back away from the point. When either entity is heading away
 * from the point and their relative speed exceeds 30, both are first shifted apart along their
 * relative velocity and given one mass-weighted velocity. An asteroid whose isFromRing is true
 * deals no damage to the other entity, and advance keeps no state.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.combat.entities.Damageable;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.physics.CollisionHandler;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class BounceCollisionHandler implements CollisionHandler {
	/**
	 * Scales each heading dot product from the range -1..1 down to -0.1..0.1 before it feeds the
	 * damage and push-back.
	 */
	private static final float DOT_SCALE = 0.1f;
	private static final float IMPACT_SCALE = 1f;
	 
	@Override
	public void advance(float amount) {
		
	}
	
	@Override
	public void handleCollision(Object entity1, Object entity2, Vector2f point,
					   boolean shield1, boolean shield2, float amount)
	{
		if (entity1 instanceof CombatEntity && entity2 instanceof CombatEntity) {
			CombatEntity combatEntity1 = (CombatEntity)entity1;
			CombatEntity combatEntity2 = (CombatEntity)entity2;

            // These are copies, so the normalizing below never alters the entities' own velocity
            // vectors.
            Vector2f f1velNormal = new Vector2f(combatEntity1.getVelocity());
            Vector2f f2velNormal = new Vector2f(combatEntity2.getVelocity());

            // Direction from each entity's centre to the contact point; the dot of an entity's
            // velocity direction with this is positive while it moves toward the contact.
            Vector2f f1DirNormal = Vector2f.sub(point, combatEntity1.getLocation(), new Vector2f());
            Vector2f f2DirNormal = Vector2f.sub(point, combatEntity2.getLocation(), new Vector2f());
            
			Vector2f f1velF2vel = Vector2f.sub(f1velNormal, f2velNormal, new Vector2f());

			// The lengths are read here because the normalizing below replaces these vectors with
			// unit directions.
			float vel_dif = f1velF2vel.length();
			float f1vel = f1velNormal.length();
			float f2vel = f2velNormal.length();

			float f1mass = combatEntity1.getMass();
			float f2mass = combatEntity2.getMass();


            Utils.normalize(f1velNormal);
            Utils.normalize(f2velNormal);
            Utils.normalize(f1DirNormal);
            Utils.normalize(f2DirNormal);

			float f2dotMul = Vector2f.dot(f2velNormal, f2DirNormal);
			f2dotMul *= DOT_SCALE;
			float f1dotMul = Vector2f.dot(f1velNormal, f1DirNormal);
			f1dotMul *= DOT_SCALE;

			// Slow contacts get a fixed speed of 10, so relative speeds of 5 and 29 both count as
			// 10 for damage; this also keeps them below the 30 needed to separate.
			if (vel_dif < 30f) vel_dif = 10f;
			
			float f1F2dotsAdd = f1dotMul;
			float f2F2dotsAdd = f2dotMul;


			// Example: relative speed 100, entity1 heading straight in (dot 1 scaled to 0.1),
			// amount 0.016 gives 0.16; with masses 100 and 300 each entity takes 0.16 × 400 = 64.
			// If neither entity heads toward the point, the max with 0 makes the damage zero.
			float okBase = vel_dif * Math.max(Math.max(f1F2dotsAdd, f2F2dotsAdd), 0) * IMPACT_SCALE * amount;
			float bassedBaseF1 = okBase * (f1mass + f2mass);
			float bassedBaseF2 = okBase * (f1mass + f2mass);

			// entities moving apart at speed are separated and given a shared velocity
			boolean moveFurther = false;
			if ((f1dotMul < 0 || f2dotMul < 0) && vel_dif > 30f) {
				moveFurther = true;
			}

			// The two mass shares sum to 1. Masses 100 and 300 give 0.25 and 0.75, so velocities
			// (10,0) and (0,0) blend to (2.5,0). If both masses are zero these shares become NaN.
			float f1DirectionMultiplyer = f1mass/(f1mass+f2mass);
			float f2DirectionMultiplyer = f2mass/(f2mass+f1mass);

			float f1Velocity_x = combatEntity1.getVelocity().x * f1DirectionMultiplyer + combatEntity2.getVelocity().x * f2DirectionMultiplyer;
			float f1Velocity_y = combatEntity1.getVelocity().y * f1DirectionMultiplyer + combatEntity2.getVelocity().y * f2DirectionMultiplyer;

			if (moveFurther) {
				// Entity1 moves back and entity2 moves forward, each by half a frame of relative
				// velocity, which widens their gap by one frame of relative motion.
				combatEntity1.getLocation().x -= amount * f1velF2vel.x * 0.5f;
				combatEntity1.getLocation().y -= amount * f1velF2vel.y * 0.5f;
				combatEntity1.getVelocity().set(f1Velocity_x, f1Velocity_y);

				float f2Velocity_x = f1Velocity_x;
				float f2Velocity_y = f1Velocity_y;
				
				combatEntity2.getLocation().x += amount * f1velF2vel.x * 0.5f;
				combatEntity2.getLocation().y += amount * f1velF2vel.y * 0.5f;
				combatEntity2.getVelocity().set(f2Velocity_x, f2Velocity_y);
			}



			float f1DmgDotAdd = f1dotMul;
			float f2DmgDotAdd = f2dotMul;

			// Negative headings are clamped to zero, so an entity moving away adds no push. A
			// shield flag doubles that entity's heading factor.
			if (f1DmgDotAdd < 0) f1DmgDotAdd = 0;
			if (f2DmgDotAdd < 0) f2DmgDotAdd = 0;
			
			if (shield1) f1DmgDotAdd *= 2f;
			if (shield2) f2DmgDotAdd *= 2f;
			
			// Unit vectors from the contact point back toward each entity's centre; every push
			// below goes along these.
			Vector2f velToF1Dir = f1DirNormal.negate(new Vector2f());
			Vector2f velToF2Dir = f2DirNormal.negate(new Vector2f());

			float f1ToF2_xscroll = f1DmgDotAdd * f1vel * f1mass / (f1mass+f2mass) ;
			float f1ToF2_yscroll = f1DmgDotAdd * f1vel * f2mass / (f1mass+f2mass) ;

			float f2ToF1_xscroll = f2DmgDotAdd * f2vel * f1mass / (f1mass+f2mass) ;
			float f2ToF1_yscroll = f2DmgDotAdd * f2vel * f2mass / (f1mass+f2mass) ;
			
			boolean fleet1IsRing = false;
			if (combatEntity1 instanceof Asteroid) {
				Asteroid asteroid = (Asteroid)combatEntity1;
				fleet1IsRing = asteroid.isFromRing();
			}
			boolean fleet2IsRing = false;
			if (combatEntity2 instanceof Asteroid) {
				Asteroid asteroid = (Asteroid)combatEntity2;
				fleet2IsRing = asteroid.isFromRing();
			}
			
			if (combatEntity1 instanceof Damageable && !fleet2IsRing) {
				((Damageable)combatEntity1).applyDamage(point, new DamageInfo(bassedBaseF1, false, DamageType.KINETIC), shield1, amount, null);
			}
			if (combatEntity2 instanceof Damageable && !fleet1IsRing) {
				((Damageable)combatEntity2).applyDamage(point, new DamageInfo(bassedBaseF2, false, DamageType.KINETIC), shield2, amount, null);
			}

			// Together these four steps push entity1 by both heading terms weighted by entity2's
			// mass share, and entity2 by entity1's share. With masses 100 and 300 and only entity1
			// moving (factor 0.1, speed 200, term 20), entity1 gains 15 and entity2 gains 5 away
			// from the point. These pushes add on top of any shared velocity set above.
			combatEntity1.getVelocity().x += velToF1Dir.x * f2ToF1_yscroll;
			combatEntity1.getVelocity().y += velToF1Dir.y * f2ToF1_yscroll;

			combatEntity2.getVelocity().x += velToF2Dir.x * f2ToF1_xscroll;
			combatEntity2.getVelocity().y += velToF2Dir.y * f2ToF1_xscroll;

			combatEntity1.getVelocity().x += velToF1Dir.x * f1ToF2_yscroll;
			combatEntity1.getVelocity().y += velToF1Dir.y * f1ToF2_yscroll;
			 
			combatEntity2.getVelocity().x += velToF2Dir.x * f1ToF2_xscroll;
			combatEntity2.getVelocity().y += velToF2Dir.y * f1ToF2_xscroll;
		}
	}
}
