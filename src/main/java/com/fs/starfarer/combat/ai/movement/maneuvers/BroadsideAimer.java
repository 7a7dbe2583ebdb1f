/*
 * Chooses which way a ship should turn so that the most weapon weight bears on its target,
 * favouring broadside angles. aimAt first stores the ship and target, because computeBroadsideTurn
 * and scoreWeapons read those fields. It then turns the relative heading from computeBroadsideTurn
 * into a signed angle and sets the onTarget, needsLeft and needsRight flags that the query getters
 * return. computeBroadsideTurn samples headings all around the ship and scores each one with
 * scoreWeapons. The preferred side is kept in the ship's AI flags, so that later calls reuse the
 * same side while that flag is present.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.combat.ShipwideAIFlags.AIFlags;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.CombatWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class BroadsideAimer {
	
	public static class AimSolution {
		public Ship ship;
		public float angle;
	}
	
	/**
	 * These three flags and angleToTarget change only in aimAt; they stay false and zero until
	 * aimAt runs with a target or with the aimer enabled.
	 */
	private boolean onTarget = false;
	private boolean needsLeft = false;
	private boolean needsRight = false;
	
	private float lastDelta = 0f;
	private float lastRange = 0f;
	
	private float lastOffset = 0f;
	
	private Ship ship;
	private Ship target;
	private float angleToTarget = 0f;
	private boolean enabled = false;
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void aim(Ship ship, Ship target, Maneuver.ManeuverHost host) {
		aimAt(ship, target, host.getAttackAI().getWeaponRange());
	}
	
	public void aimAt(Ship ship, Ship target, float range) {
		this.ship = ship;
		this.target = target;
		// ship and target are stored before this return, so the getters still report the previous
		// call's result.
		if (target == null && !enabled) return;
		
		float radius = 30;
		
		if (target != null) {
			radius = Math.max(radius, target.getCollisionRadius() * 0.5f);
		}
		
		// Passed as width to scoreWeapons, where it widens each weapon's cone and adds 0.75 times
		// itself to the range allowance.
		float desiredHorizontalOffset = 30f;
		
		angleToTarget = computeBroadsideTurn(desiredHorizontalOffset, range);
		
		// Maps the [0,360) turn to a signed one, e.g. 350 becomes -10, which counts as a right
		// turn below.
		if (angleToTarget > 180) {
			angleToTarget = (360 - angleToTarget) * -1f;
		}

		// Frigates use a 5 degree tolerance and other hulls use 11, e.g. a signed angle of 8 sets
		// needsLeft on a frigate but onTarget on anything else.
		float margin = 15f;
		margin = 5f;
		if (!ship.isFrigate()) {
			margin = 11f;
		}
		
		onTarget = Math.abs(angleToTarget) <= margin;
		
		needsLeft = angleToTarget > margin;
		needsRight = angleToTarget < -margin;
		
		if (onTarget) {
			needsLeft = needsRight = false;
		}
	}

	public boolean isOnTarget() {
		return onTarget;
	}

	public boolean shouldTurnLeft() {
		return needsLeft;
	}

	public boolean shouldTurnRight() {
		return needsRight;
	}

	public float getAngleMagnitude() {
		return Math.abs(angleToTarget);
	}
	
	/**
	 * Returns a turn in [0,360) relative to the current facing, where under 180 is the left side,
	 * or 0 when holding course is about as good.
	 */
	public float computeBroadsideTurn(float width, float range) {
		float maxRange = range - 100;
		
		boolean preferLeft = (float) Math.random() > 0.5f;
		if (ship.getAIFlags().hasFlag(AIFlags.PREFER_LEFT_BROADSIDE)) {
			preferLeft = true;
		} else if (ship.getAIFlags().hasFlag(AIFlags.PREFER_RIGHT_BROADSIDE)) {
			preferLeft = false;
		} else {
			float f = 30f + 30f * (float) Math.random();
			if (preferLeft) {
				ship.getAIFlags().setFlag(AIFlags.PREFER_LEFT_BROADSIDE, f);
			} else {
				ship.getAIFlags().setFlag(AIFlags.PREFER_RIGHT_BROADSIDE, f);
			}
		}
		
		float bestAngleLeft = 0;
		float bestScoreLeft = 0;
		float bestDeltaLeft = Float.MAX_VALUE;
		
		float bestAngleRight = 0;
		float bestScoreRight = 0;
		float bestDeltaRight = Float.MAX_VALUE;
		
		float maxScoreFacingStraightAhead = 0;
		
		
		boolean skipZero = true;
		// Sweeps the full circle in 10 degree steps. The first sample at delta zero counts as
		// left, and any later sample at exactly zero counts as right, so straight ahead can
		// compete on both sides.
		for (float angle = ship.getFacing(); angle <= ship.getFacing() + 360; angle += 10) {
			float arcAngle = Utils.normalizeAngle(angle);
			float deltaFacing = Utils.normalizeAngle(angle - ship.getFacing());
			
			
			boolean left = deltaFacing < 180;
			if (deltaFacing == 0 && skipZero == false) left = false;
			skipZero = false;
			
			
			// Without a front shield, headings 100 to 260 degrees off the bow are skipped. With
			// one, only headings within half of (arc - 20) of the bow are kept, e.g. arc 120 keeps
			// 50 degrees on each side.
			boolean hiddenByShields = deltaFacing > 100 && deltaFacing < 260;
			if (ship.getShield() != null && ship.getShield().isFront()) {
				float arc = Math.max(0, ship.getShield().getArc() - 20);
				hiddenByShields = deltaFacing > (arc / 2f) && deltaFacing < (360f - arc / 2f);
			}
			
			if (deltaFacing == 0) hiddenByShields = false;
			
			if (hiddenByShields) continue;
			
			// Probe point at max(0.8*maxRange, maxRange - 0.75*radius) from the ship, e.g. range
			// 700 and radius 100 give max(480, 525) = 525.
			Vector2f weaponsAt = Utils.getUnitVector(arcAngle);
			weaponsAt.scale(Math.max(maxRange * 0.8f, maxRange - ship.getCollisionRadius() * 0.75f));
			Vector2f.add(weaponsAt, ship.getLocation(), weaponsAt);
			
			float score = scoreWeapons(weaponsAt, width);

			
			float deltaFacingDeg = Misc.getAngleDiff(angle, ship.getFacing());
			boolean almostStraightAhead = deltaFacingDeg < 1f;
			if (almostStraightAhead) {
				maxScoreFacingStraightAhead = Math.max(score, maxScoreFacingStraightAhead);
			}
			
			// Keeps the highest score on each side and breaks ties by the smaller turn. Because
			// scores are never negative, zero-score headings can fill the best angle.
			if (left) {
				if (score >= bestScoreLeft) {
					float delta = Utils.getAngleDiff(arcAngle, ship.getFacing());
					if (score > bestScoreLeft || delta < bestDeltaLeft) {
						bestAngleLeft = arcAngle;
						bestScoreLeft = score;
						bestDeltaLeft = delta;
					}
				}
			} else {
				if (score >= bestScoreRight) {
					float delta = Utils.getAngleDiff(arcAngle, ship.getFacing());
					if (score > bestScoreRight || delta < bestDeltaRight) {
						bestAngleRight = arcAngle;
						bestScoreRight = score;
						bestDeltaRight = delta;
					}
				}
			}
		}
		
		// Holds course unless a side beats straight ahead by more than 0.5, e.g. ahead 7 against
		// left 7.4 and right 3 returns 0.
		if (maxScoreFacingStraightAhead >= (bestScoreLeft - 0.5f) &&
				maxScoreFacingStraightAhead >= (bestScoreRight - 0.5f)) {
			return 0;
		}
		
		if (bestScoreLeft <= 0 && bestScoreRight <= 0) return 0;
		
		if (bestScoreLeft > bestScoreRight) {
			return Utils.normalizeAngle(bestAngleLeft - ship.getFacing());
		} else if (bestScoreLeft < bestScoreRight) {
			return Utils.normalizeAngle(bestAngleRight - ship.getFacing());
		} else {
			// On equal side scores the stored side preference decides.
			if (preferLeft && bestScoreLeft > 0) {
				return Utils.normalizeAngle(bestAngleLeft - ship.getFacing());
			} else if (!preferLeft && bestScoreRight > 0) {
				return Utils.normalizeAngle(bestAngleRight - ship.getFacing());
			}
		}
		return 0;
	}
	
	/**
	 * Sums the weight of the usable weapons in groups 0 to 6 that could hit the point at, taking
	 * it as the aim point.
	 */
	private float scoreWeapons(Vector2f at, float width) {
		float score = 0;
		
		// The target counts as vulnerable while overloaded with more than 3 left or venting with
		// more than 4 left, or when it has neither shield nor phase cloak.
		boolean targetIsVulnerable = target != null &&
				target.getFluxTracker().isOverloadedOrVenting() &&
				(target.getFluxTracker().getOverloadTimeRemaining() > 3 ||
			     target.getFluxTracker().getTimeToVent() > 4);
		
		boolean isPhasing = target != null &&
			target.getShield() == null &&
			target.getPhaseCloak() == null;
		
		targetIsVulnerable |= isPhasing;


		int start = 0;
		int end = 7;
		for (int i = start; i < end; i++) {
			WeaponGroup weaponGroup = ship.getWeaponGroup(i);
			if (weaponGroup == null) continue;
			for (CombatWeapon w : weaponGroup.getWeapons()) {
				if (w.isDisabled()) continue;
				if (w.getAmmo() <= 0) continue;
				if (w.getCooldownRemaining() > 5f) continue;
				
				float weight = 1;
				float extraMaxRange = width;
				Vector2f gunLoc = w.getSlot().computePosition(ship);
				float range = Utils.getDistance(gunLoc, at);
				
				// Guided-poor missiles in slots angled more than 5 degrees are treated as
				// do-not-aim. Do-not-aim missiles are skipped, while other do-not-aim weapons
				// score whatever their arc or range.
				boolean isGP = w.getType() == WeaponType.MISSILE && Math.abs(w.getSlot().getAngle()) > 5 &&
						w.hasAIHint(AIHints.GUIDED_POOR);
				
				boolean doNotAim = w.hasAIHint(AIHints.DO_NOT_AIM);
				doNotAim |= isGP;
				if (w.getType() == WeaponType.MISSILE && doNotAim) continue;
				
				
				// The arc in degrees that 2*width spans at this distance, 2w/(2πr)*360, e.g. width
				// 30 at 600 gives about 5.7 degrees; hardpoints add 20.
				float coneAngle = 2 * width / (2f * (float) Math.PI * range);
				coneAngle *= 360f;
				
				if (w.getSlot().isHardpoint()) {
					coneAngle += 20;
				}
				
				float distToWeapons = Utils.getDistance(gunLoc, at);
				// The range allowance is the collision radius, plus 300 for mounts aimed within 15
				// degrees of the bow.
				float extraDistToTarget = ship.getCollisionRadius();
				float mountFacing = w.getSlot().computeMidArcAngle(ship);
				if (Utils.getAngleDiff(mountFacing, ship.getFacing()) < 15) {
					extraDistToTarget += 300;
				}
				
				boolean rotatesToAttack = doNotAim;
				
				boolean inFiringArc = rotatesToAttack ||
					Utils.isInArc(mountFacing, w.getSlot().getArc() + coneAngle, gunLoc, at);
				
				boolean wouldBeInRange = distToWeapons <=
					w.getRange() + extraMaxRange * 0.75f +
					extraDistToTarget;
				
				// weapons that don't need aiming count regardless of range
				if (rotatesToAttack || (inFiringArc && wouldBeInRange)) {
					// Small weighs 1, medium 3 and large 7. PD turrets weigh zero and PD
					// hardpoints half. The EMP bonus compares against the weight reached so far. A
					// large non-PD hardpoint gives 7*1.25 = 8.75.
					switch (w.getSize()) {
						case SMALL:
							weight = 1;
							break;
						case MEDIUM:
							weight = 3;
							break;
						case LARGE:
							weight = 7;
							break;
					}
					
					if (w.hasAIHint(AIHints.PD)) {
						if (!w.getSlot().isHardpoint()) weight *= 0f;
						else weight *= 0.5f;
					}
					if (w.hasAIHint(AIHints.PD_ONLY)) {
						weight *= 0f;
					}
					
					if (w.getSpec().getDerivedStats().getEmpPerSecond() > weight * 10f &&
						targetIsVulnerable) {
						weight *= 1.5f;
					}
				
					if (w.getSlot().isHardpoint()) {
						weight *= 1.25f;
					}
					
					score += weight;
				}
			}
		}
		
		return score;
	}
	
}
