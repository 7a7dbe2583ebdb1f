/*
 * Applies damage when a projectile, missile, explosion or similar damage dealer meets another
 * combat entity. It orders the pair, drops contacts between two damage dealers from the same
 * source ship and most hits on a dealer's own ship, and decides which side deals the damage.
 * Unarmed missiles meeting ships, asteroids or missiles go to the collision checker's fallback
 * handler instead. For a damageable target it applies impulse and damage, decides on impact
 * effects from the weapon or projectile spec, and lets both sides react through notifyDealtDamage.
 * It also removes spent missiles and plasma shots from the engine.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.CombatDamageTarget;
import com.fs.starfarer.combat.entities.Damageable;
import com.fs.starfarer.combat.entities.DamagingExplosion;
import com.fs.starfarer.combat.entities.FleetOrders;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.PlasmaShot;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.ship.ShipTrackers.ImpactEffects;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.physics.CollisionHandler;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.settings.StarfarerSettings;

import org.lwjgl.util.vector.Vector2f;

public class ProjectileCollisionHandler implements CollisionHandler {
	public static final float IMPACT_FACTOR = 15f;

	/**
	 * Fetched on the first collision that gets past the early returns, then reused for removals.
	 */
	private CombatEngine engine = null;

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

			// a missile goes second; of two missiles, the smaller one goes first
			if (combatEntity1 instanceof Missile &&
					(!(combatEntity2 instanceof Missile) ||
							!(combatEntity1.getCollisionRadius() < combatEntity2.getCollisionRadius()))) {
				// The shield flags swap along with the entities so each flag stays with its own
				// entity. Equal radii also trigger the swap.
				CombatEntity tmp = combatEntity1;
				combatEntity1 = combatEntity2;
				combatEntity2 = tmp;

				boolean tmpB = shield1;
				shield1 = shield2;
				shield2 = tmpB;
			}
			if (combatEntity1 instanceof CombatDamageTarget && combatEntity2 instanceof CombatDamageTarget) {
				CombatDamageTarget missile1 = (CombatDamageTarget)combatEntity1;
				CombatDamageTarget missile2 = (CombatDamageTarget)combatEntity2;
				// A null source ship never counts as a match here.
				if (missile1.getSourceShip() != null) {
					if (missile1.getSourceShip() == missile2.getSourceShip()) {
						return;
					}
				}
			}

			CombatDamageTarget other;
			CombatEntity target = combatEntity1;
			boolean other_shielded = shield1;
			// A non-projectile, non-star entity1 is damaged by entity2. Otherwise entity1 deals
			// damage to entity2, and the cast in that branch needs entity1 to be a
			// CombatDamageTarget. other_shielded holds the shield flag of whichever entity becomes
			// the target.
			if (combatEntity1.getCollisionClass() != CollisionClass.PROJECTILE_NO_FF &&
					combatEntity1.getCollisionClass() != CollisionClass.PROJECTILE_FF &&
					combatEntity1.getCollisionClass() != CollisionClass.PROJECTILE_FIGHTER &&
					combatEntity1.getCollisionClass() != CollisionClass.STAR &&
					combatEntity2 instanceof CombatDamageTarget)
			{
				other = (CombatDamageTarget)combatEntity2;
			} else {
				other = (CombatDamageTarget)combatEntity1;
				target = combatEntity2;
				other_shielded = shield2;
			}

			// Two missiles replace the earlier choice. Without flares, the missile with more max
			// hitpoints is the target (100 against 50 makes the 100 one the target), and equal
			// hitpoints make entity2 the target. With a flare involved, a missile that explodes on
			// flares damages the flare, and one that does not is damaged by it.
			if (combatEntity1 instanceof Missile && combatEntity2 instanceof Missile) {
				Missile targetMissile = (Missile)combatEntity1;
				Missile otherMissile = (Missile)combatEntity2;
				boolean secondHits = false;
				if (!targetMissile.isFlare() && !otherMissile.isFlare()) {
					secondHits = targetMissile.getMaxHitpoints() > otherMissile.getMaxHitpoints();
				} else if (targetMissile.isFlare()) {
					secondHits = otherMissile.isExplodesWhenHittingFlares();
				} else if (otherMissile.isFlare()) {
					secondHits = !targetMissile.isExplodesWhenHittingFlares();
				}
				if (!secondHits) {
					Missile tmp = targetMissile;
					targetMissile = otherMissile;
					otherMissile = tmp;
				}
				other = otherMissile;
				target = targetMissile;
			}


			// A hit on the dealer's own ship is dropped unless that ship is a hulk, or the dealer
			// is a fizzling missile allowed to hit its source, a HITS_SHIPS_AND_ASTEROIDS entity,
			// or a MISSILE_FF explosion.
			if (other.getSourceShip() == target && other.getSourceShip() != null) {
				if (!(other.getSourceShip().isHulk())) {
					boolean ok = false;
					if (other instanceof Missile && ((Missile)other).isFizzling()
							&& ((Missile)other).canHitSource()) {
						ok = true;
					} else if (other.getCollisionClass() == CollisionClass.HITS_SHIPS_AND_ASTEROIDS) {
						ok = true;
					} else if (other.getCollisionClass() == CollisionClass.MISSILE_FF && other instanceof DamagingExplosion) {
						ok = true;
					}
					if (!ok) return;
				}
			}

			if (engine == null) {
				engine = CombatEngine.getInstance();
			}

			if (combatEntity1 instanceof Missile || combatEntity2 instanceof Missile) {
				if (combatEntity1 instanceof Ship || combatEntity2 instanceof Ship ||
						combatEntity1 instanceof Asteroid || combatEntity2 instanceof Asteroid ||
						combatEntity1 instanceof Missile && combatEntity2 instanceof Missile) {
					// With two missiles the second assignment wins, so missile is entity2, and an
					// unarmed entity2 alone sends the pair to the fallback handler.
					Missile missile = null;
					if (combatEntity1 instanceof Missile) {
						missile = (Missile)combatEntity1;
					}
					if (combatEntity2 instanceof Missile) {
						missile = (Missile)combatEntity2;
					}

					boolean missiles = false;
					if (combatEntity1 instanceof Missile && combatEntity2 instanceof Missile) {
						Missile first = (Missile)combatEntity1;
						Missile second = (Missile)combatEntity2;
						missiles = first.isArmed() == false && second.isArmed() == false;
					}

					// unarmed missiles are handed to another collision handler instead of dealing damage
					if (missile != null && missile.isArmed() == false || missiles) {
						CombatEngine.getInstance().getCollisionChecker().getFallbackHandler().handleCollision(combatEntity1, combatEntity2, point,
								shield1, shield2, amount);
						return;
					}
				}
			}

			if (target instanceof Damageable) {
				if (other instanceof CombatEntity) {
					CombatEntity projectile = (CombatEntity)other;
					// Ballistic projectiles always go through applyBallisticImpact; other dealers
					// reach applyMassImpact only while projectile impulse is enabled.
					if (other instanceof BallisticProjectile) {
						TaskScoreSet.applyBallisticImpact((BallisticProjectile) projectile, target, point);
					} else {
						if (StarfarerSettings.isProjectileImpulseEnabled()) {
							TaskScoreSet.applyMassImpact(projectile.getLocation(), projectile.getMass(), target, point);
						}
					}
				}

				DamageInfo damageInfo = other.getDamage(point, target);

				// Placed right before applyDamage, so a FleetOrders target has the dealer set when
				// the damage lands.
				if (target instanceof FleetOrders) {
					FleetOrders fjs = (FleetOrders)target;
					fjs.setParamAboutToApplyDamage(other);
				}

				DamageResult damageResult = ((Damageable)target)
						.applyDamage(point, damageInfo, other_shielded, amount, other.getSourceShip());

				// Effects stay on unless the first spec found (the weapon's, else the missile's
				// weapon spec, else the projectile spec) disables impact sounds outright. They
				// also go off if that spec disables them for shield damage when any went to
				// shields, or for hull and armor damage when any went there. A null result leaves
				// only the general flag.
				boolean doEffects = true;
				if (other.getWeapon() != null) {
					doEffects = !other.getWeapon().getSpec().isNoImpactSounds();
					if (doEffects && damageResult != null) {
						if (damageResult.getDamageToShields() > 0) {
							if (other.getWeapon().getSpec().isNoShieldImpactSounds()) {
								doEffects = false;
							}
						}
						if (damageResult.getDamageToHull() + damageResult.getDamageToPrimaryArmorCell() > 0) {
							if (other.getWeapon().getSpec().isNoNonShieldImpactSounds()) {
								doEffects = false;
							}
						}
					}
				} else if (other instanceof Missile && ((Missile)other).getWeaponSpec() != null) {
					Missile m = (Missile)other;
					if (m.getWeaponSpec() != null) {
						doEffects = !m.getWeaponSpec().isNoImpactSounds();
						if (doEffects && damageResult != null) {
							if (damageResult.getDamageToShields() > 0) {
								if (m.getWeaponSpec().isNoShieldImpactSounds()) {
									doEffects = false;
								}
							}
							if (damageResult.getDamageToHull() + damageResult.getDamageToPrimaryArmorCell() > 0) {
								if (m.getWeaponSpec().isNoNonShieldImpactSounds()) {
									doEffects = false;
								}
							}
						}
					}
				} else if (other instanceof DamagingProjectileAPI) {
					DamagingProjectileAPI p = (DamagingProjectileAPI)other;
					if (p.getProjectileSpec() != null) {
						doEffects = !p.getProjectileSpec().isNoImpactSounds();
						if (doEffects && damageResult != null) {
							if (damageResult.getDamageToShields() > 0) {
								if (p.getProjectileSpec().isNoShieldImpactSounds()) {
									doEffects = false;
								}
							}
							if (damageResult.getDamageToHull() + damageResult.getDamageToPrimaryArmorCell() > 0) {
								if (p.getProjectileSpec().isNoNonShieldImpactSounds()) {
									doEffects = false;
								}
							}
						}
					}
				}

				if (doEffects && !damageInfo.isDps()) {
					ImpactEffects.playImpactEffects(damageResult, point, target.getVelocity(), target);
				}

				// A REWIND_TO_LAST_FRAME reply moves the dealer back one frame of its velocity;
				// amount 0.02 at (500,0) moves it 10 units.
				if (other.notifyDealtDamage(point, damageResult, target) == CombatDamageTarget.DealtDamageResult.REWIND_TO_LAST_FRAME) {
					CombatEntity ce = (CombatEntity)other;
					ce.getLocation().x -= amount * ce.getVelocity().x;
					ce.getLocation().y -= amount * ce.getVelocity().y;
				}

				// A non-missile target's rewind also moves the dealer, not the target, so two
				// rewinds move it back two frames.
				if (target instanceof CombatDamageTarget && !(target instanceof Missile)) {
					CombatDamageTarget ct = (CombatDamageTarget)target;
					if (ct.notifyDealtDamage(point, damageResult, (CombatEntity)other) == CombatDamageTarget.DealtDamageResult.REWIND_TO_LAST_FRAME) {
						CombatEntity ce = (CombatEntity)other;
						ce.getLocation().x -= amount * ce.getVelocity().x;
						ce.getLocation().y -= amount * ce.getVelocity().y;
					}
				}

				// Only missiles and plasma shots are removed here, even when other dealers report
				// being destroyed.
				if (other.isDestroyedByCollision(target)) {
					if (other instanceof Missile || other instanceof PlasmaShot) {
						engine.removeObject(other);
					}
				}
			}
		}
	}
}
