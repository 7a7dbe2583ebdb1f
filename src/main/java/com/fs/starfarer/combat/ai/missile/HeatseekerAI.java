/*
 * Steers a missile to swing around behind an enemy ship or fighter and then strike. While the
 * target faces it, the missile flies at an offset that grows the more it is in front of the target
 * and the farther it is from a standoff ring. Once it is more than 135 degrees from the target's
 * facing, already committed, or facing a fighter, it heads for a predicted intercept point. The
 * flag startedFinalApproach keeps it committed until the periodic check replaces an invalid
 * target, and target selection and validity follow the same rules as CircleTargetAI.
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class HeatseekerAI implements AI, GuidedMissileAI, MissileAIPlugin {
	
	private Missile missile;
	private Vector2f targetPoint; // if null, uses missile's current position when searching for new targets
	private CombatEntity target;
	private IntervalTracker targetCheckTracker = new IntervalTracker(0.5f, 1f);
	private float finalApproachOffset = 0;
	private float radiusOffset = 0;
	private IntervalTracker pcoTracker = new IntervalTracker(1f, 3f);
	private float pursueCourseOffset;
	private boolean startedFinalApproach = false;

	public HeatseekerAI(Missile missile, Vector2f targetPoint) {
		this.missile = missile;
		this.targetPoint = targetPoint;
		// Starts on the firing ship's own target, so getSourceShip() must not be null here.
		target = missile.getSourceShip().getShipTarget();
		
		// With angle at 0 the formula gives 0 for any random draw, so the final approach has no
		// offset.
		float angle = 0f;
		finalApproachOffset = 1f * (float) Math.random() * angle - 1f * angle / 2f;
		
		// Each missile gets a random 0 to 100 extra standoff distance, which spreads out salvos.
		radiusOffset = 100 * (float) Math.random();
		
		updateCourseOffset();
	}
	
	private void updateCourseOffset() {
		float base = 15f;
		pursueCourseOffset = (base + (base * (float) Math.random())) * Utils.randomSign();
	}
	

	@Override
	public void advance(float amount) {
		if (missile.isFizzling()) return;
		
		pcoTracker.advance(amount);
		if (pcoTracker.intervalElapsed()) {
			updateCourseOffset();
		}
		
		seekTarget();
		
		targetCheckTracker.advance(amount);
		if (targetCheckTracker.intervalElapsed()) {
			if (!isTargetValid()) {
				acquireNewTarget();
				startedFinalApproach = false;
			}
		}
	}
	
	private void seekTarget() {
		if (!isTargetValid()) {
			missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
			return;
		}
		
		if (target instanceof Ship) {
			Ship ship = (Ship) target;
			if (ship.isPhased()) {
				missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
				return;
			}
		}
		
		Vector2f targetLocation = new Vector2f(target.getLocation());
		Vector2f missileLocation = missile.getLocation();
		float distance = Utils.getDistance(missileLocation, targetLocation);
		
		// Positive when the missile is inside the ring of radius collision radius + 225 +
		// radiusOffset, and negative outside it. For example, radius 100, offset 50 and distance
		// 500 give 375 - 500 = -125.
		float rangeDelta = target.getCollisionRadius() + 225f + radiusOffset + 0f - distance;
		
		float angleToTarget = Utils.getAngle(missileLocation, targetLocation);
		
		float angleToMe = Utils.getAngle(targetLocation, missileLocation);
		// This is the angle between the target's facing and the direction from the target to the
		// missile, and it is compared against 135 below.
		float dirToTarget = Utils.getAngleDiff(target.getFacing(), angleToMe);
		if (target instanceof Ship) {
			if (((Ship) target).getStationSlot() != null) {
				// A ship with a station slot is treated as if the missile were already behind it,
				// so the missile goes straight in.
				dirToTarget = 180;
			}
		}
		// head straight in once behind the target, when already committed, or against fighters;
		// otherwise swing around toward the target's rear
		float offset = 0;
		if (dirToTarget > 135f || startedFinalApproach || 
				(target instanceof Ship && ((Ship)target).isFighter())) {
			offset = 0 + finalApproachOffset;
			
			// The guidance bonus is capped at 1 and scales the speed passed to predictIntercept,
			// so a bonus of 0 passes 0.
			float directChance = missile.getGuidanceBonus();
			if (directChance > 1f) directChance = 1f;
			targetLocation = AITargetUtils.predictIntercept(missile, 1f, target, missile.getMaxSpeed() * 0.5f * directChance, false);
			angleToTarget = Utils.getAngle(missileLocation, targetLocation);
			startedFinalApproach = true;
		} else {
			// Example: with dirToTarget 35, the first term is min(90, 90) = 90. A rangeDelta of
			// -125 gives -31.25. With a pursuit offset of 20, the total is 78.75 degrees. At
			// dirToTarget 100 the first term drops to 57.5.
			offset = Math.min((215f - dirToTarget) / 2f, 90f) + 
					 Math.min(Math.abs(rangeDelta) * 0.25f, 90f) * Math.signum(rangeDelta) +
					 pursueCourseOffset;
		}
		// The sign sends the offset toward the side the missile turns to reach the target, judged
		// from its nose direction.
		float turnDirMult = -1f * Utils.getTurnDirection(missile.getFacing(), missileLocation, targetLocation);
		offset *= turnDirMult;
		AITargetUtils.steer(missile, 0, angleToTarget + offset, 0);
		
		missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
	}
	
	private void acquireNewTarget() {
		if (isTargetValid()) return;
		
		if (targetPoint != null) {
			target = AITargetUtils.findTarget(targetPoint, missile.getOwner(), 
							new CollisionClass [] {CollisionClass.FIGHTER, CollisionClass.SHIP}); 
		} else {
			target = AITargetUtils.findTarget(missile.getLocation(), missile.getOwner(), 
								new CollisionClass [] {CollisionClass.FIGHTER, CollisionClass.SHIP});
		}
		return;
	}
	
	/**
	 * Valid only if non-null, not a hulk, still in the engine's entity list, and owned by a
	 * different side than the missile.
	 */
	private boolean isTargetValid() {
		if (target == null) return false;
		
		List list = CombatEngine.getInstance().getObjects().getList(CombatEntity.class);
		
		if (target != null && target instanceof Ship) {
			Ship ship = (Ship) target;
			if (ship.isHulk()) {
				return false;
			}
		}
		
		if (target != null && list.contains(target)) {
			if (target.getOwner() != missile.getOwner()) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void render() {}

	@Override
	public CombatEntityAPI getTarget() {
		return target;
	}

	/**
	 * The cast throws ClassCastException for any CombatEntityAPI that is not a CombatEntity, and
	 * startedFinalApproach is left as it was.
	 */
	@Override
	public void setTarget(CombatEntityAPI target) {
		this.target = (CombatEntity) target;
	}

}
