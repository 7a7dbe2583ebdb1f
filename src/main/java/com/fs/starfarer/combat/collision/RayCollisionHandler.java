/*
 * Applies a beam's hit to a damageable target. A beam skips its own source ship and anything whose
 * source ship is its source; a moving ray also skips every hit after it has done damage. Otherwise
 * the beam may push the target, applies damage with the target's shield flag, plays impact effects
 * unless the weapon spec turns them off, and notifies the beam. A target that passes these checks
 * but is not Damageable causes a RuntimeException.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.BeamEntityAPI;
import com.fs.starfarer.combat.entities.CombatDamageTarget;
import com.fs.starfarer.combat.entities.Damageable;
import com.fs.starfarer.combat.entities.FleetOrders;
import com.fs.starfarer.combat.entities.MovingRay;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.ship.ShipTrackers.ImpactEffects;
import com.fs.starfarer.combat.physics.CollisionHandler;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;

import org.lwjgl.util.vector.Vector2f;

public class RayCollisionHandler implements CollisionHandler {
	private CombatEngine engine;

	public RayCollisionHandler() {
		engine = null;
	}
	
	@Override
	public void advance(float damage) {

	}
	
	@Override
	public void handleCollision(Object ray, Object target, Vector2f point,
					   boolean shield1, boolean shield2, float amount) {
		// Anything other than a beam in the first slot is ignored without error.
		if (!(ray instanceof BeamEntityAPI)) return;

		BeamEntityAPI laser = (BeamEntityAPI)ray;

		if (laser.getSource() == target) return;

		if (target instanceof CombatDamageTarget) {
			CombatDamageTarget t = (CombatDamageTarget)target;
			if (laser.getSource() != null && laser.getSource() == t.getSourceShip()) {
				return;
			}
		}

		if (laser instanceof MovingRay) {
			MovingRay movingRay = (MovingRay)laser;
			// A moving ray deals damage at most once; once didDamage is true, later contacts are
			// ignored.
			if (movingRay.didDamage()) return;
		}

		if (target instanceof Damageable) {
			DamageInfo damageInfo = laser.getDamage();
			// Moving rays compute damage for the exact point and entity; other beams use one
			// damage value for any target.
			if (laser instanceof MovingRay && target instanceof CombatEntity) {
				MovingRay mr = (MovingRay)laser;
				damageInfo = mr.getDamage(point, (CombatEntity) target);
			}

			// moving rays push only ballistic projectiles
			boolean isMovingRay = laser instanceof MovingRay && (target instanceof CombatEntity);
			if (isMovingRay) {
				if (target instanceof BallisticProjectile) {
					isMovingRay = false;
				}
			}
			// The push scales with frame time: impact mass 200 with amount 0.05 gives an impulse
			// of 10.
			if (!isMovingRay && target instanceof CombatEntity && laser.getImpactMass() > 0) {
				CombatEntity entity = (CombatEntity)target;
				TaskScoreSet.applyImpulse(laser.getImpactMass() * amount, entity, point);
			}

			if (target instanceof FleetOrders) {
				FleetOrders fjs = (FleetOrders)target;
				fjs.setParamAboutToApplyDamage(laser);
			}
			
			// Only shield2 is read, as the target's shield flag; shield1 plays no part.
			DamageResult damageResult = ((Damageable)target)
				.applyDamage(point, damageInfo, shield2, amount, laser.getSource());

			boolean doEffects = true;
			if (laser.getWeapon() != null) {
				doEffects = !laser.getWeapon().getSpec().isNoImpactSounds();
				if (doEffects && damageResult != null) {
					if (damageResult.getDamageToShields() > 0) {
						if (laser.getWeapon().getSpec().isNoShieldImpactSounds()) {
							doEffects = false;
						}
					}
					if (damageResult.getDamageToHull() + damageResult.getDamageToPrimaryArmorCell() > 0) {
						if (laser.getWeapon().getSpec().isNoNonShieldImpactSounds()) {
							doEffects = false;
						}
					}
				}
			}

			// A target that is not a CombatEntity gets a zero velocity and a null entity for the
			// effects.
			if (doEffects && !damageInfo.isDps()) {
				Vector2f v = new Vector2f();
				CombatEntity entity = null;

				if (target instanceof CombatEntity) {
					CombatEntity ce = (CombatEntity)target;
					v = ce.getVelocity();
					entity = (CombatEntity)target;
				}

				ImpactEffects.playImpactEffects(damageResult, point, v, entity);
			}

			laser.notifyDealtDamage(point, damageResult,
					target instanceof CombatEntity ? (CombatEntity)target : null);

			return;
		}
		// Reached only by a beam whose target passed the checks above but is not Damageable.
		throw new RuntimeException(String.format("Invalid params to RTECollisionHandler - [%s] and [%s]",
							 new Object[]{ray.getClass(), target.getClass()}));
	}
}
