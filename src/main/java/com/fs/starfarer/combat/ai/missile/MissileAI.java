/*
 * Flies a guided missile each frame through a small task state machine. The constructor picks a
 * first target in this order: the source ship's target, a target shared by an earlier missile of
 * the same burst, or the result of an AITargetUtils search around the aim point or the missile.
 * advance then dispatches on currTask. Acquire turns toward the target and hands off to seek once
 * nearly facing it. Seek predicts an intercept point, bends it by a random course offset and a
 * spread offset, steers, and issues thrust commands. When no valid target exists the missile flies
 * straight and retries acquisition at random moments.
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.TimeoutTrackerMap;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandType;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import org.lwjgl.util.vector.Vector2f;

public class MissileAI implements AI, GuidedMissileAI, MissileAIPlugin
{
	/**
	 * Task states for advance; currTask starts null and is turned into ACQUIRE_TARGET_AND_PREPARE
	 * on the first advance.
	 */
	private enum MissileTask
	{
		INITIAL_STAGE,
		ACQUIRE_TARGET_AND_PREPARE,
		SEEK_TARGET,
		NO_VALID_TARGETS
	}

	private Missile		missile;
	private Vector2f	targetPoint;
	private float		launchAngle;
	private CombatEntity	target;
	private MissileTask	currTask		= null;
	/**
	 * timeSpent grows every advance but is compared with timeAlotted only while the task is
	 * INITIAL_STAGE.
	 */
	private float		timeSpent		= 0;
	private float		timeAlotted		= 0;
	/**
	 * PD missiles never take the source ship's target, and their searches include missile
	 * collision classes.
	 */
	private boolean		isPd			= false;
	/**
	 * -1 means unset; only a positive value replaces max speed in the intercept prediction.
	 */
	private float		projSpeedOverride = -1;
	private boolean		directAim = false;
	/**
	 * Added to the braking distance to get the range inside which the pursuit course offset fades
	 * to zero.
	 */
	private float		zeroOffsetRange = 300;
	private boolean		useMineSteering = false;
	/**
	 * When true, seekTarget drops the target and searches again each time retargetInterval
	 * elapses.
	 */
	private boolean		retargetNearest = false;
	private IntervalTracker pcoTracker = new IntervalTracker(1f, 3f);
	/**
	 * Degrees added to the steering heading; re-rolled whenever pcoTracker elapses.
	 */
	private float pursueCourseOffset;
	private boolean pickedSpreadOffset = false;
	/**
	 * Set once per missile in [-1, 1) and scaled by the target's edge distance when the
	 * MISSILE_SPREAD hint applies.
	 */
	private float spreadOffsetMult = 0;
	/**
	 * Advanced only while seeking, so retarget timing pauses in every other task.
	 */
	private IntervalTracker retargetInterval = new IntervalTracker(0.1f, 0.2f);
	
	public boolean isRetargetNearest() {
		return retargetNearest;
	}

	public void setRetargetNearest(boolean retargetNearest) {
		this.retargetNearest = retargetNearest;
	}

	public float getZeroOffsetRange() {
		return zeroOffsetRange;
	}

	public void setZeroOffsetRange(float zeroOffsetRange) {
		this.zeroOffsetRange = zeroOffsetRange;
	}

	public boolean isDirectAim() {
		return directAim;
	}

	public void setDirectAim(boolean directAim) {
		this.directAim = directAim;
	}

	public boolean isUseMineSteering() {
		return useMineSteering;
	}

	public void setUseMineSteering(boolean useMineSteering) {
		this.useMineSteering = useMineSteering;
	}

	public MissileAI(Missile m, Vector2f point, boolean isPd)
	{
		missile = m;
		if (point != null) {
			targetPoint = new Vector2f(point);
		}
		this.isPd = isPd;
		
		// Assumes the missile has a source ship.
		CombatEntity sourceTarget = missile.getSourceShip().getShipTarget();
		// With no ship target, anti-fighter and PD weapons switch to nearest-target tracking.
		if (sourceTarget == null && missile.getWeapon() != null &&
			(missile.getWeapon().hasAIHint(AIHints.ANTI_FTR) || isPd)) {
			retargetNearest = true;
		}
		
		// missiles of the same burst share a target through the engine's timed custom data
		TimeoutTrackerMap data = null;
		String key = null;
		if (missile.getWeapon() != null) {
			// The key includes the slot id, so two mounts of the same weapon keep separate burst
			// targets.
			key = "burstTarget_" + missile.getWeapon().getId() + "_" + missile.getWeapon().getSlot().getId();
			data = CombatEngine.getInstance().getCustomDataWithTimeout();
			// A shared burst target is used only when the ship has no target and the missile is
			// not retargeting to the nearest.
			if (data.contains(key) && sourceTarget == null && !retargetNearest) {
				Object targetObj = data.getItem(key);
				if (targetObj instanceof CombatEntity) {
					sourceTarget = (CombatEntity) targetObj;
				}
			}
		}
		
		
		// PD missiles don't take the source ship's target
		if (!isPd) {
			target = sourceTarget;
		}
		
		// Strike weapons search ships first and fall back to fighters; PD searches missiles,
		// fighters and ships; everything else searches fighters and ships. The search centres on
		// the aim point when given, else on the missile.
		if (target == null) {
			boolean strike = missile.getWeapon() != null && missile.getWeapon().hasAIHint(AIHints.STRIKE);
			if (point != null) {
				if (isPd) {
					target = AITargetUtils.findTarget(point, m.getOwner(),
							CollisionClass.MISSILE_FF,
							CollisionClass.MISSILE_NO_FF,
							CollisionClass.FIGHTER,
							CollisionClass.SHIP);
				} else {
					if (strike) {
						target = AITargetUtils.findTarget(point, m.getOwner(),
								CollisionClass.SHIP);
						if (target == null) {
							target = AITargetUtils.findTarget(point, m.getOwner(),
									CollisionClass.FIGHTER);
						}
					} else {
						target = AITargetUtils.findTarget(point, m.getOwner(),
								CollisionClass.FIGHTER,
								CollisionClass.SHIP);
					}
				}
			} else {
				if (isPd) {
					target = AITargetUtils.findTarget(m.getLocation(), m.getOwner(),
														CollisionClass.MISSILE_FF,
														CollisionClass.MISSILE_NO_FF,
														CollisionClass.FIGHTER,
														CollisionClass.SHIP);
				} else {
					if (strike) {
						target = AITargetUtils.findTarget(m.getLocation(), m.getOwner(),
								CollisionClass.SHIP);
						if (target == null) {
							target = AITargetUtils.findTarget(m.getLocation(), m.getOwner(),
									CollisionClass.FIGHTER);
						}
					} else {
						target = AITargetUtils.findTarget(m.getLocation(), m.getOwner(),
								CollisionClass.FIGHTER,
								CollisionClass.SHIP);
					}
				}
			}
		}
		
		// data is non-null here because the weapon is; the target is published only for multi-shot
		// bursts so later missiles of the burst pick it up.
		if (missile.getWeapon() != null && target != null) {
			if (missile.getWeapon().getSpec().getBurstSize() > 1) {
				data.add(key, target, 1f, 1f);
			}
		}
		
		// directAim is still false at this point, so a later setDirectAim affects only re-rolls
		// and the heading override in seekTarget.
		updateCourseOffset();
	}

	/**
	 * Magnitude is minOffset plus up to maxOffset, so 15 to 30 degrees with a random sign. It is
	 * zeroed for direct aim, or when the target's far edge lies inside zeroOffsetRange plus
	 * braking distance. Example: range 300, speed 400 and accel 200 give 300 + 400*400/200/2 =
	 * 700; a target 600 away with radius 50 sums to 650, so the offset is 0.
	 */
	private void updateCourseOffset() {
		float maxOffset = 15f;
		float minOffset = maxOffset * 1f;
		pursueCourseOffset = minOffset + (float) Math.random() * maxOffset;
		pursueCourseOffset *= Utils.randomSign();
		
		if (directAim) {
			pursueCourseOffset = 0;
			return;
		}
		if (missile.getWeapon() != null && missile.getWeapon().hasAIHint(AIHints.DIRECT_AIM)) {
			pursueCourseOffset = 0;
			return;
		}
		
		if (target != null) {
			
			// Acceleration is floored at 10 so the braking term cannot blow up for near-zero
			// thrust.
			float accel = Math.max(10, missile.getAcceleration());
			float maxSpeed = missile.getMaxSpeed();
			float zoRange = zeroOffsetRange + maxSpeed * maxSpeed / accel / 2f;
			
			if (Utils.getDistance(target.getLocation(), missile.getLocation()) + target.getCollisionRadius() < zoRange) {
				pursueCourseOffset = 0;
			}
		}
		
	}
	
	public void advance(float deltatime)
	{
		// A fizzling missile gets no guidance; mine steering only keeps it spinning.
		if (missile.isFizzling()) {
			if (useMineSteering) {
				missile.giveCommand(new ShipCommand(ShipCommandType.TURN_RIGHT, null));
			}
			return;
		}
		
		pcoTracker.advance(deltatime);
		if (pcoTracker.intervalElapsed()) {
			updateCourseOffset();
		}
		
		if (currTask == null) {
			currTask = MissileTask.ACQUIRE_TARGET_AND_PREPARE;
		}
		if (currTask == MissileTask.INITIAL_STAGE) {
			initialStage();
		} else if (currTask == MissileTask.ACQUIRE_TARGET_AND_PREPARE) {
			acquireAndPrepare();
		} else if (currTask == MissileTask.SEEK_TARGET) {
			retargetInterval.advance(deltatime);
			seekTarget();
		} else if (currTask == MissileTask.NO_VALID_TARGETS) {
			// Retries acquisition with 1.6% chance per call, about once every 62 calls on average,
			// while still flying forward.
			if ((float) Math.random() < 0.016f) {
				currTask = MissileTask.ACQUIRE_TARGET_AND_PREPARE;
			}
			if (useMineSteering) {
				missile.giveCommand(new ShipCommand(ShipCommandType.TURN_RIGHT, null));
 			} else {
				missile.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
 			}
		}
		// Transitions here run after the task handler, so they apply from the next frame.
		timeSpent += deltatime;
		
		if (timeSpent >= timeAlotted && currTask == MissileTask.INITIAL_STAGE) {
			currTask = MissileTask.ACQUIRE_TARGET_AND_PREPARE;
		}
		if (!isTargetValid() && currTask == MissileTask.SEEK_TARGET) {
			currTask = MissileTask.ACQUIRE_TARGET_AND_PREPARE;
		}
	}

	private void seekTarget() {
		if (!isTargetValid()) {
			currTask = MissileTask.ACQUIRE_TARGET_AND_PREPARE;
			return;
		}
		
		// if the target is phased, just accelerate straight ahead
		if (target instanceof Ship && ((Ship) target).isPhased()) {
			missile.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
			return;
		}
		
		// Clearing targetPoint makes every later search centre on the missile. If the search
		// fails, the SEEK_TARGET set below is undone at the end of advance because the target is
		// invalid.
		if (retargetNearest && retargetInterval.intervalElapsed()) {
			target = null;
			targetPoint = null;
			acquireAndPrepare();
			
			currTask = MissileTask.SEEK_TARGET;
			
			return;
		}
		
		Vector2f iPoint = new Vector2f(target.getLocation());
		
		if (!useMineSteering) {
			// Guidance is capped at 1. The second argument runs from 1.5 at guidance 0 to 1.0 at
			// guidance 1. The speed argument is 75 to 100% of the override, or 0 to 50% of max
			// speed; guidance 0 without an override passes 0.
			float guidance = Math.min(1, missile.getGuidanceBonus());
			if (projSpeedOverride > 0) {
				iPoint = AITargetUtils.predictIntercept(missile, 1.5f - guidance * 0.5f, target, projSpeedOverride * (0.75f + 0.25f * guidance));
			} else {
				iPoint = AITargetUtils.predictIntercept(missile, 1.5f - guidance * 0.5f, target, missile.getMaxSpeed() * 0.5f * guidance);
			}
		}
	
		float limitAngle = 1000;
		// Mine steering skips intercept prediction, so iPoint is the target's current location.
		if (useMineSteering) {
			missile.giveCommand(new ShipCommand(ShipCommandType.TURN_RIGHT, null));
			if (iPoint != null) {
				float desired = Utils.getAngle(missile.getLocation(), iPoint);
				float maxTurn = limitAngle;
				
				AITargetUtils.steer(missile, 0, desired, 0);
			}
			return;
		}
		
		// Builds a point 1000 units plus the target radius to the side of the intercept. Two
		// thirds of the edge distance from there bounds the sideways shift, so missiles of one
		// volley land at different points across the target.
		if (missile.getWeapon() != null && missile.getWeapon().hasAIHint(AIHints.MISSILE_SPREAD)) {
			float perpFacing = Misc.getAngleInDegrees(target.getLocation(), missile.getLocation()) + 90;
			Vector2f perpVector = Misc.getUnitVectorAtDegreeAngle(perpFacing);
			perpVector.scale(target.getCollisionRadius() + 1000f);
			Vector2f.add(perpVector, iPoint, perpVector);
			float collisionDist = AITargetUtils.getEdgeDistance(perpVector, target, false);
			collisionDist *= 0.67f;
			
			if (!pickedSpreadOffset) {
				pickedSpreadOffset = true;
				spreadOffsetMult = ((float) Math.random() - 0.5f) * 2f;
			}
			
			Vector2f toOffset = Misc.getUnitVectorAtDegreeAngle(perpFacing);
			toOffset.scale(spreadOffsetMult * collisionDist);
			Vector2f.add(iPoint, toOffset, iPoint);
		}
		
		// Angle between where the missile points and where it is actually moving.
		float missileFacing = Utils.getAngleToTarget(missile.getFacing(), new Vector2f(0, 0), missile.getVelocity());
		float targetDistance = Utils.getDistance(target.getLocation(), missile.getLocation());
		float accel = Math.max(10, missile.getAcceleration());
		float maxSpeed = missile.getMaxSpeed();
		// A positive closing speed lengthens both braking ranges, so fast approaches drop the
		// offset earlier.
		float cs = AITargetUtils.getClosingSpeed(target, missile.getLocation(), new Vector2f());
		if (cs > 0) {
			maxSpeed += cs;
		}
		// decelDist uses v²/(2a) and coastDist uses 2v²/a, four times the braking part. With v 400
		// and a 200: 700 and 300 + 1600 = 1900.
		float decelDist = zeroOffsetRange + maxSpeed * maxSpeed / accel / 2f;
		float coastDist = zeroOffsetRange + maxSpeed * maxSpeed / accel * 2f;
		float desiredAngle = Utils.getAngle(missile.getLocation(), iPoint);
		
		// The time to cover the distance at max speed, times the turn rate, gives the most the
		// missile can turn before arrival. A needed turn larger than that gets no offset.
		float minTravel = targetDistance / missile.getMaxSpeed();
		float maxAngle = missile.getMaxTurnRate() * minTravel;
		float angleTo = Utils.getAngleDiff(desiredAngle, missile.getFacing());
		if (angleTo > maxAngle) {
			// do nothing
		} else if (targetDistance > decelDist + target.getCollisionRadius()) {
			
			// pursue ramps from 0 at decelDist to 1 at coastDist. Example: at 1300 with the
			// numbers above, (1300 - 700) / 1200 = 0.5, so half the offset is applied.
			float pursue = 1f;
			if (coastDist > decelDist) {
				pursue = Math.min(1, (targetDistance - decelDist) / (coastDist - decelDist));
			}
			desiredAngle += pursueCourseOffset * pursue;
		}
		// Direct aim overrides the intercept, spread and offset and points at the target's current
		// location.
		if (directAim) {
			desiredAngle = Utils.getAngle(missile.getLocation(), target.getLocation());
		}
		AITargetUtils.steer(missile, 0, desiredAngle, 0);
		
		if (missile.getSpec().isAlwaysAccelerate()) {
			missile.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
		} else {
			// Far away, drift beyond 90 degrees brakes and 30 to 90 degrees thrusts. Close in, the
			// limits tighten to 20 and 5. Because of the fallback below, ACCELERATE is issued on
			// every path, with DECELERATE added when the drift is large.
			boolean usedAccel = false;
			if (targetDistance > decelDist) {
				if (missileFacing > 90) {
					missile.giveCommand(new ShipCommand(ShipCommandType.DECELERATE, null));
				} else if (missileFacing > 30) {
					usedAccel = true;
					missile.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
				} else if (missile.getVelocity().length() < missile.getMaxSpeed()) {
					usedAccel = true;
					missile.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
				}
			} else {
				if (missileFacing > 20) {
					missile.giveCommand(new ShipCommand(ShipCommandType.DECELERATE, null));
				} else if (missileFacing > 5) {
					usedAccel = true;
					missile.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
				} else if (missile.getVelocity().length() < missile.getMaxSpeed()) {
					usedAccel = true;
					missile.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
				}
			}
			if (!usedAccel) {
				missile.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
			}
		}
	}

	
	public void setProjSpeedOverride(float projSpeedOverride) {
		this.projSpeedOverride = projSpeedOverride;
	}

	/**
	 * Searches only when the current target is invalid, using the same class rules as the
	 * constructor but centred on the stored targetPoint.
	 */
	private void acquireAndPrepare()
	{
		if (!isTargetValid()) {
			boolean strike = missile.getWeapon() != null && missile.getWeapon().hasAIHint(AIHints.STRIKE);
			
			if (targetPoint != null) {
				if (isPd) {
					target = AITargetUtils.findTarget(targetPoint,
							missile.getOwner(),
							CollisionClass.MISSILE_FF,
							CollisionClass.MISSILE_NO_FF,
							CollisionClass.FIGHTER,
							CollisionClass.SHIP);
				} else {
					if (strike) {
						target = AITargetUtils.findTarget(targetPoint,
								missile.getOwner(),
								CollisionClass.SHIP);
						if (target == null) {
							target = AITargetUtils.findTarget(targetPoint,
									missile.getOwner(),
									CollisionClass.FIGHTER);
						}
					} else {
						target = AITargetUtils.findTarget(targetPoint,
								missile.getOwner(),
								CollisionClass.FIGHTER,
								CollisionClass.SHIP);
					}
				}
			} else {
				if (isPd) {
					target = AITargetUtils.findTarget(
							missile.getLocation(),
							missile.getOwner(),
							CollisionClass.MISSILE_FF,
							CollisionClass.MISSILE_NO_FF,
							CollisionClass.FIGHTER,
							CollisionClass.SHIP);
				} else {
					if (strike) {
						target = AITargetUtils.findTarget(
								missile.getLocation(),
								missile.getOwner(),
								CollisionClass.SHIP);
						if (target == null) {
							target = AITargetUtils.findTarget(
									missile.getLocation(),
									missile.getOwner(),
									CollisionClass.FIGHTER);
						}
					} else {
						target = AITargetUtils.findTarget(
								missile.getLocation(),
								missile.getOwner(),
								CollisionClass.FIGHTER,
								CollisionClass.SHIP);
					}
				}
			}
		}
		
		// Still no target: keep thrusting and park in NO_VALID_TARGETS until advance randomly
		// retries.
		if (!isTargetValid()) {
			missile.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
			currTask = MissileTask.NO_VALID_TARGETS;
			return;
		}

		// Mine steering goes straight to seeking without lining up.
		if (useMineSteering) {
			missile.giveCommand(new ShipCommand(ShipCommandType.TURN_RIGHT, null));
			currTask = MissileTask.SEEK_TARGET;
			return;
		}

		Vector2f iPoint = new Vector2f(target.getLocation());
		
		float angV = Utils.getTurnDirection(missile.getFacing(), missile.getLocation(), iPoint);
		float angD = Utils.getAngleToTarget(missile.getFacing(), missile.getLocation(), iPoint);

		// Turns only when more than 5 degrees off, and switches to seeking below 10. Between 5 and
		// 10 degrees it moves on without a turn command; the sign of angV picks the turn, negative
		// meaning right.
		if (angD > 5) {
			if (angV < 0) {
				missile.giveCommand(new ShipCommand(ShipCommandType.TURN_RIGHT, null));
			} else if (angV > 0) {
				missile.giveCommand(new ShipCommand(ShipCommandType.TURN_LEFT, null));
			}
		}
		if (missile.getSpec().isAlwaysAccelerate()) {
			missile.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
		}

		if (angD < 10) {
			currTask = MissileTask.SEEK_TARGET;
		}
	}

	/**
	 * Turns toward launchAngle until within 5 degrees, then builds speed and brakes if velocity
	 * strays more than 20 degrees from the facing.
	 */
	private void initialStage()
	{
		if (useMineSteering) {
			currTask = MissileTask.ACQUIRE_TARGET_AND_PREPARE;
			return;
		}

		float angV = Utils.getAngleDelta(missile.getFacing(), launchAngle);

		float angD = Utils.getAngleDiff(missile.getFacing(), launchAngle);
		if (angD > 5) {
			if (angV < 0) {
				missile.giveCommand(new ShipCommand(ShipCommandType.TURN_RIGHT, null));
			} else if (angV > 0) {
				missile.giveCommand(new ShipCommand(ShipCommandType.TURN_LEFT, null));
			}
		} else {
			if (missile.getVelocity().length() < missile.getMaxSpeed()) {
				missile.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
			} else {
				float angleD = Utils.getAngleToTarget(missile.getFacing(), new Vector2f(0, 0), missile.getVelocity());
				if (angleD > 20) {
					missile.giveCommand(new ShipCommand(ShipCommandType.DECELERATE, null));
				} else if (angleD > 5) {
					missile.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
				} else if (missile.getVelocity().length() < missile.getMaxSpeed()) {
					missile.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
				}
			}
		}
	}
	
	/**
	 * Unlike the constructor, this keeps the caller's vector rather than a copy.
	 */
	public void setTargetPoint(Vector2f targetPoint)
	{
		this.targetPoint = targetPoint;
	}
	
	/**
	 * Throws ClassCastException for an entity that is not a CombatEntity.
	 */
	public void setTarget(CombatEntityAPI target) {
		this.target = (CombatEntity) target;
	}

	public void setLaunchAngle(float launchAngle)
	{
		this.launchAngle = launchAngle;
	}

	public void render()
	{
	}
	
	@Override
	public CombatEntityAPI getTarget() {
		if (isTargetValid()) return target;
		return null;
	}
	
	/**
	 * Invalid when null, when the target is a hulk ship, when it has been removed, or when it is
	 * on the missile's side.
	 */
	private boolean isTargetValid() {
		if (target == null) return false;
		if (target != null && target instanceof Ship && ((Ship) target).isHulk()) return false;
		return target != null && !target.wasRemoved() && target.getOwner() != missile.getOwner();

	}

}
