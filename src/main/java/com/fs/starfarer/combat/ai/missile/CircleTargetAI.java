/*
 * Steers a missile at an enemy ship or fighter: it pursues from far away, angles in across an
 * approach band, then circles at a set distance. Each advance call may refresh a random pursuit
 * offset on pcoTracker's schedule, steers through seekTarget, and then, when targetCheckTracker
 * elapses, drops a target that is no longer valid and searches for a new one near targetPoint or
 * the missile. The target field is shared with setTarget, so other code such as FlareAI can
 * redirect the missile.
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.impl.combat.dem.DEMScript;
import com.fs.starfarer.api.util.Misc;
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

public class CircleTargetAI implements AI, GuidedMissileAI, MissileAIPlugin {
	
	private Missile missile;
	private Vector2f targetPoint; // if null, uses missile's current position when searching for new targets
	private CombatEntity target;
	private IntervalTracker targetCheckTracker = new IntervalTracker(0.5f, 1f);
	private float circleRadius;
	private float angledApproachRadius;
	private IntervalTracker pcoTracker = new IntervalTracker(1f, 3f);
	private float pursueCourseOffset;
	private boolean startedFinalApproach = false;

	public CircleTargetAI(Missile missile, Vector2f targetPoint) {
		this.missile = missile;
		this.targetPoint = targetPoint;
		// Starts on the firing ship's own target, so getSourceShip() must not be null here.
		target = missile.getSourceShip().getShipTarget();
		
		// Radius values come from the spec's behavior JSON when it has the key. Otherwise each
		// missile draws its own, 200 to 300 for circling and 400 to 500 for the angled approach
		// below.
		if (missile.getSpec().getBehaviorJSON() != null &&
				missile.getSpec().getBehaviorJSON().has("circleRadius")) {
			circleRadius = DEMScript.getValue(missile.getSpec().getBehaviorJSON(), "circleRadius", 1f);
		} else {
			circleRadius = 200 + 100 * (float) Math.random();
		}
		
		if (missile.getSpec().getBehaviorJSON() != null &&
				missile.getSpec().getBehaviorJSON().has("angledApproachDist")) {
			angledApproachRadius = DEMScript.getValue(missile.getSpec().getBehaviorJSON(), "angledApproachDist", 1f);
		} else {
			angledApproachRadius = 400 + 100 * (float) Math.random();
		}
		
		updateCourseOffset();
	}
	
	/**
	 * Runs at construction and each time pcoTracker elapses, so both the size and the side of the
	 * pursuit angle change during flight.
	 */
	private void updateCourseOffset() {
		float base = 15f;
		// Gives 15 to 30 degrees before scaling. For example, a random value of 0.5 gives 22.5
		// times Utils.randomSign().
		pursueCourseOffset = (base + (base * (float) Math.random())) * Utils.randomSign();
	}
	

	@Override
	public void advance(float amount) {
		// A fizzling missile gets no commands at all, not even acceleration.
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
		// With no valid target the missile just flies straight ahead under acceleration.
		if (!isTargetValid()) {
			missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
			return;
		}
		
		if (target instanceof Ship) {
			Ship ship = (Ship) target;
			// Against a phased ship it keeps accelerating without turning, and it steers again
			// once the ship leaves phase.
			if (ship.isPhased()) {
				missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
				return;
			}
		}
		
		Vector2f targetLocation = new Vector2f(target.getLocation());
		float collisionRadius = target.getCollisionRadius();
		if (target instanceof Ship) {
			Ship target = (Ship) this.target;
			// For ships it aims at the shield center and uses the edge distance from the missile
			// as the effective radius. Scaling the velocity by zero makes projectedPosition equal
			// the missile's current location.
			targetLocation = target.getShieldCenterEvenIfNoShield();
			
			Vector2f projectedPosition = new Vector2f(missile.getVelocity());
			projectedPosition.scale(0f); 
			Vector2f.add(projectedPosition, missile.getLocation(), projectedPosition);
			collisionRadius = AITargetUtils.getEdgeDistance(projectedPosition, target, true);
		}
		
		Vector2f missileLocation = missile.getLocation();
		float distance = Utils.getDistance(missileLocation, targetLocation);
		float maxDist = collisionRadius + circleRadius;
		float angleToTarget = Utils.getAngle(missileLocation, targetLocation);
		
		float minDist = collisionRadius + angledApproachRadius;
		float turnDirMult = missile.getFacing();
		turnDirMult = -1f * Utils.getTurnDirection(missile.getFacing(), angleToTarget);
		// Above a speed of 10 the circling side is judged from the actual heading of motion rather
		// than the nose direction.
		if (missile.getVelocity().length() >= 10) {
			turnDirMult = -1f * Utils.getTurnDirection(Misc.getAngleInDegrees(missile.getVelocity()), angleToTarget);
		}
		
		// far away: pursue; approach band: angle in gradually; close in: circle the target
		float courseOffset = 0;
		// Example with effective radius 100, circleRadius 250 and angledApproachRadius 450:
		// minDist is 550 and maxDist 350. At 700 it pursues with the random offset. At 450,
		// progress is (550-450)/(550-350) = 0.5, so it heads 45 degrees off the target line. Below
		// 350 it holds 90 degrees, flying tangent to the circle.
		if (distance > minDist) {
			courseOffset = angleToTarget + pursueCourseOffset;
		} else if (distance >= maxDist) {
			float progress = (minDist - distance) / (minDist - maxDist);
			courseOffset = angleToTarget + (90f * progress * turnDirMult);
		} else {
			float angle2 = angleToTarget + (90f * turnDirMult);
			
			float progress = (maxDist - distance) / (circleRadius * 0.5f);
			progress = 1f - progress;
			if (progress > 1f) progress = 1f;
			float minProgress = 0.5f;
			if (progress < minProgress) progress = minProgress;
			courseOffset = angle2;
		}
		
		// courseOffset is an absolute heading, not a correction added to the current facing.
		AITargetUtils.steer(missile, 0, courseOffset, 0);
		
		missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
	}
	
	/**
	 * Searches only FIGHTER and SHIP classes, centred on targetPoint when one was given, otherwise
	 * on the missile.
	 */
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
	 * A target counts only if it is non-null, is not a hulk, is still in the engine's entity list,
	 * and has an owner different from the missile's. The list is fetched and scanned on every
	 * call, and this runs several times per frame.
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
	 * The cast throws ClassCastException for any CombatEntityAPI that is not a CombatEntity.
	 */
	@Override
	public void setTarget(CombatEntityAPI target) {
		this.target = (CombatEntity) target;
	}
}
