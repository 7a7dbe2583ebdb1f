/*
 * Steers a ship toward a computed approach point near its target. It may turn to show its best
 * armour when its flux, hull or shield state calls for protection. Each advance may re-pick the
 * target on a timer, registers large targets as flocking obstacles, and recomputes desiredFacing
 * and baseFacing. reset, getValue and getDistance read those facings, so advance is meant to run
 * before them. A nonzero desired angle given to the second constructor is fixed and turns off
 * re-picking.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.combat.ai.ShipController;
import com.fs.starfarer.combat.ai.movement.FlockingAI;
import com.fs.starfarer.combat.ai.TargetInfo;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import org.lwjgl.util.vector.Vector2f;

public class InterceptManeuver implements Maneuver {
	
	private Ship ship;
	private Ship target;
	private float preferredRange;
	private float engagementRange;
	private FlockingAI movement;
	private ManeuverHost context;
	private float combinedRadius;
	
	public InterceptManeuver(Ship ship, Ship target, float preferredRange, float range, FlockingAI movement, ManeuverHost context) {
		this.ship = ship;
		this.target = target;
		this.preferredRange = preferredRange;
		// The ship's full radius plus half the target's, e.g. 100 + 200*0.5 = 200, so a range of
		// 500 becomes an engagement range of 700.
		combinedRadius = ship.getCollisionRadius() + target.getCollisionRadius() * 0.5f;
		this.engagementRange = range + this.combinedRadius;
		this.movement = movement;
		this.context = context;
		
		desiredAngle = AITargetUtils.computeDesiredAngle(ship, target);
	}
	
	public InterceptManeuver(Ship ship, Ship target, float preferredRange, float range, float desiredAngle, FlockingAI movement, ManeuverHost context) {
		this.ship = ship;
		this.target = target;
		this.preferredRange = preferredRange;
		combinedRadius = ship.getCollisionRadius() + target.getCollisionRadius() * 0.5f;
		this.engagementRange = range + this.combinedRadius;
		this.movement = movement;
		this.context = context;
		
		// A zero angle cannot be fixed; it falls back to the computed angle.
		if (desiredAngle != 0) {
			this.desiredAngle = desiredAngle;
			fixedAngle = true;
		} else {
			this.desiredAngle = AITargetUtils.computeDesiredAngle(ship, target);
		}
	}

	
	private float desiredAngle;
	private boolean fixedAngle = false;
	private IntervalTracker retargetTimer = new IntervalTracker(0.5f, 1f);
	private float toggleTimer = 0;
	private boolean toggle = true;
	private float desiredFacing = Float.MAX_VALUE;
	private float baseFacing = Float.MAX_VALUE;
	
	@Override
	public void advance(float amount) {
		retargetTimer.advance(amount);
		if (retargetTimer.intervalElapsed() && !fixedAngle) {
			// A null pick keeps both the previous angle and the previous target.
			if (!context.keepTarget() || target == null) {
				AITargetUtils.TargetPick pick = AITargetUtils.pickTarget(ship);
				if (pick != null) {
					desiredAngle = pick.getAngle();
					target = pick.getTarget();
				}
			} else {
				desiredAngle = AITargetUtils.computeDesiredAngle(ship, target);
			}
		}
		
		
		// Flips toggle after each 5 seconds of accumulated time.
		toggleTimer += amount;
		if (toggleTimer > 5) {
			toggle = !toggle;
			toggleTimer = 0;
		}
		
		if (AITargetUtils.shouldAvoid(ship, target) &&
			  target.getHitpoints() > 500) {
			movement.addObstacle(target);
		}
		
		// baseFacing keeps the approach heading before any armour offset; getValue reports it.
		desiredFacing = computeFacing();
		baseFacing = desiredFacing;

		float unsafeRangeMult = 0.95f;
		TargetInfo targetInfo = context.getThreatEvaluator().getTopThreat();
		if (targetInfo != null && targetInfo.getShip().getHullSize().ordinal() >= ship.getHullSize().ordinal()) {
			// Each hull-size step by which the top threat reaches or exceeds this ship costs 0.09,
			// e.g. a threat two steps larger gives 0.95 - 0.09*3 = 0.68.
			unsafeRangeMult -= 0.09f * (targetInfo.getShip().getHullSize().ordinal() - ship.getHullSize().ordinal() + 1f);
		}
		
		// Protection is wanted during overload or vent over 2 seconds, at flux above 1, at low
		// hull with high flux or shields down, or with the shield off above half flux against a
		// non-fighter threat.
		boolean shouldProtectFromOverloadOrVenting =
			(ship.getFluxTracker().getOverloadTimeRemaining() > 2 ||
			 (ship.getFluxTracker().isVenting() && ship.getFluxTracker().getTimeToVent() > 2) ||
			 ship.getFluxLevel() > 1);
		shouldProtectFromOverloadOrVenting |= ship.getHitpoints() < (150f * ship.getHullSize().ordinal()) &&
										  (ship.getFluxLevel() >= 0.8f || !ship.isShieldOn());

		shouldProtectFromOverloadOrVenting |= targetInfo != null &&
										  !targetInfo.getShip().isFighter() &&
										  ship.getShield() != null && ship.getShield().isOff() &&
										  ship.getFluxLevel() > 0.5f;			

		if (context.getThreatEvaluator().getTopThreat() == null) {
			shouldProtectFromOverloadOrVenting = false;
		}
		
		// It is then cancelled when there is no top threat, when a front-shield ship's armour
		// rating is not above 50 per hull-size step, while phased, and for phase ships below 85%
		// flux.
		if (ship.getShield() != null && ship.getShield().isFront()) {
			shouldProtectFromOverloadOrVenting &=
				ship.getArmorGrid().getArmorRating() > (50f * ship.getHullSize().ordinal());
		}
		
		shouldProtectFromOverloadOrVenting &= !ship.isPhased();
		shouldProtectFromOverloadOrVenting &= !ship.isReallyPhaseShip() || ship.getFluxLevel() >= 0.85f;
		
		if (shouldProtectFromOverloadOrVenting) {
			boolean offsetSet = false;
			if (!offsetSet) {
				// The search span is 150 with a front shield and 210 otherwise. The returned angle
				// minus the current facing is subtracted from desiredFacing.
				float angle = ship.getArmorEvaluator().findBestArmorAngle(
					  ship.getFacing(), ship.getShield() != null && ship.getShield().isFront() ? 150 : 210) - ship.getFacing();
				desiredFacing -= angle;
			}
		}
	}
	
	
	@Override
	public boolean isDone() {
		return true;
	}

	@Override
	public CombatEntity getTarget() {
		return target;
	}

	@Override
	public float getValue() {
		if (baseFacing == Float.MAX_VALUE) { // baseFacing is unset until advance() has run
			return Utils.getAngle(target.getLocation(), ship.getLocation());
		}
		return baseFacing + 180;
	}
	
	@Override
	public void reset() {
		// Turns toward desiredFacing, then moves along baseFacing + 180 - desiredAngle*45, e.g.
		// base 90 with angle 1 heads toward 225.
		float angle = Utils.getAngle(ship.getLocation(), target.getLocation());
		AITargetUtils.steer((ShipController) ship, 0, desiredFacing, angle);
		
		AITargetUtils.moveTowardsHeading(ship, baseFacing + 180 - desiredAngle * 45f, 1000f);
	}
	
	private float computeFacing() {
		// The unsafety range comes from the attacking group's range, else the attack AI's max
		// range, else Float.MAX_VALUE. The last argument is true unless the attack AI is
		// defensive.
		float unsafteyRange = Float.MAX_VALUE;
		if (context.getAttackingGroup() != null) {
			unsafteyRange = context.getAttackingGroup().getRange();
		} else if (context.getAttackAI() != null) {
			unsafteyRange = context.getAttackAI().getMaxRange();
		}

		Vector2f appraochVector = AITargetUtils.computeApproachPoint(
			ship, target, unsafteyRange, context.getAttackAI() == null || !context.getAttackAI().isDefensive());
		float facing = Utils.getAngle(ship.getLocation(), appraochVector);
		return facing;
	}
	
	@Override
	public float getDistance() {
		return desiredFacing;
	}
	
}
