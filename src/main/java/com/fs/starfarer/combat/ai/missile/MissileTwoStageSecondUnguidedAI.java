/*
 * Guidance for the unguided second stage of a two-stage missile. The constructor picks a target,
 * and missiles from one multi-shot burst share a ship target through the engine's timed custom
 * data. Each frame, advance runs a small state machine: acquire a target, then seek it by turning
 * toward a predicted intercept point, then lock that heading and burn straight. If no target is
 * found, the missile accelerates and retries acquisition at random.
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.api.util.TimeoutTrackerMap;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import org.lwjgl.util.vector.Vector2f;

/**
 * A missing target sends the missile to NO_VALID_TARGETS. A phased target, or aiming that is
 * finished or has timed out, sends it to BURN_PHASE. Once in BURN_PHASE it never steers toward the
 * target again.
 */
public class MissileTwoStageSecondUnguidedAI implements AI, GuidedMissileAI, MissileAIPlugin {

	private enum MissileTask {
		INITIAL_STAGE,
		ACQUIRE_TARGET_AND_PREPARE,
		SEEK_TARGET,
		BURN_PHASE,
		NO_VALID_TARGETS,
		
	}
	
	private Missile missile;
	private Vector2f targetPoint;
	private float launchAngle;
	private CombatEntity target;
	/**
	 * Null until the first advance, which sets ACQUIRE_TARGET_AND_PREPARE.
	 */
	private MissileTask currTask = null;

	private float timeSpent = 0f;
	private float timeAlotted = 0f;
	private boolean isPd = false;
	
	
	private float projSpeedOverride = -1f;
	private boolean directAim = false;
	
	/**
	 * Added to the stopping distance (speed² / acceleration / 2) to give the range inside which
	 * the course offset is zeroed.
	 */
	private float zeroOffsetRange = 100f;
	
	/**
	 * Every 1 to 3 seconds of advance time, the course offset is re-rolled.
	 */
	private IntervalTracker pcoTracker = new IntervalTracker(1.0f, 3.0f);
	private float pursueCourseOffset;
	
	public MissileTwoStageSecondUnguidedAI(Missile missile, Vector2f targetPoint, boolean isPd) {
		this.missile = missile;
		this.targetPoint = targetPoint;
		this.isPd = isPd;
		
		// The burst key includes the source ship only when there is one, so bursts from different
		// ships with the same weapon and slot ids get different keys.
		Ship target = missile.getSourceShip() != null ? missile.getSourceShip().getShipTarget() : null;
		String burstId = "burstTarget_" + missile.getWeapon().getId() + "_" + missile.getWeapon().getSlot().getId();
		if (missile.getSourceShip() != null) {
			burstId = missile.getSourceShip() + "_" + burstId;
		}
		// missiles from the same burst share a target for a short time
		TimeoutTrackerMap custom = CombatEngine.getInstance().getCustomDataWithTimeout();
		// The shared burst target is used only when the source ship has no ship target of its own.
		if (custom.contains(burstId) && target == null) {
			Object data = custom.getItem(burstId);
			if (data instanceof Ship) {
				target = (Ship) data;
			}
		}
		
		// Point-defence missiles ignore both the ship target and the burst target, and search for
		// the nearest candidate, missiles included.
		if (!isPd) {
			this.target = target;
		}
		if (this.target == null) {
			if (targetPoint != null) {
				if (isPd) {
					this.target = AITargetUtils.findTarget(targetPoint, missile.getOwner(), 
							new CollisionClass [] {CollisionClass.MISSILE_FF, CollisionClass.MISSILE_NO_FF, CollisionClass.FIGHTER, CollisionClass.SHIP});
				} else {
					this.target = AITargetUtils.findTarget(targetPoint, missile.getOwner(), 
							new CollisionClass [] {CollisionClass.FIGHTER, CollisionClass.SHIP});
					this.target = AITargetUtils.findTarget(targetPoint, missile.getOwner(), 
							new CollisionClass [] {CollisionClass.FIGHTER, CollisionClass.SHIP});
				}
			} else {
				this.target = AITargetUtils.findTarget(missile.getLocation(), missile.getOwner(), 
						new CollisionClass [] {CollisionClass.FIGHTER, CollisionClass.SHIP});
			}
		}
		
		
		// The target is shared only by multi-shot weapons, and only when it is a ship. This
		// matches the Ship check when the target is read back.
		if (this.target != null && missile.getWeapon().getSpec().getBurstSize() > 1 && this.target instanceof Ship) {
			custom.add(burstId, this.target, 1f, 1f);
		}
		
		
		updateCourseOffset();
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


	private void updateCourseOffset() {
		float iter = 15f;
		// Gives a magnitude in [15, 30) degrees with a random sign.
		pursueCourseOffset = iter + (iter * (float) Math.random());
		pursueCourseOffset *= Utils.randomSign();
		
		if (directAim) {
			pursueCourseOffset = 0f;
		}
		if (target != null) {
			float acc = Math.max(10f, missile.getAcceleration());
			float speed = missile.getMaxSpeed();
			// For example, speed 500 and acceleration 250 give 500000 / 250 / 2 = 500, plus 100,
			// for a range of 600. A target whose distance plus radius is under 600 gets no offset.
			float napRange = ((speed * speed) / acc) / 2f + zeroOffsetRange;
			if (Utils.getDistance(target.getLocation(), missile.getLocation()) + target.getCollisionRadius() < napRange) {
				pursueCourseOffset = 0f;
			}
		}
	}
	
	@Override
	public void advance(float amount) {
		if (missile.isFizzling()) return;
		
		pcoTracker.advance(amount);
		if (pcoTracker.intervalElapsed()) {
			updateCourseOffset();
		}
		
		// timeAlotted stays 0, so timeSpent only matters if the task is INITIAL_STAGE.
		if (currTask == null) {
			currTask = MissileTask.ACQUIRE_TARGET_AND_PREPARE;
		}

		if (currTask == MissileTask.INITIAL_STAGE) {
			initialStage();
		}
		else if (currTask == MissileTask.ACQUIRE_TARGET_AND_PREPARE) {
			acquireAndPrepare();
		}
		else if (currTask == MissileTask.SEEK_TARGET || currTask == MissileTask.BURN_PHASE) {
			seekTarget(amount);
		} else if (currTask == MissileTask.NO_VALID_TARGETS) {
			// About one chance in 62 each frame, so the retry rate depends on frame rate. The
			// missile keeps accelerating meanwhile.
			if ((float) Math.random() < 0.016f) {
				currTask = MissileTask.ACQUIRE_TARGET_AND_PREPARE;
			}
			missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
		}
		
		timeSpent += amount;
		
		if (timeSpent >= timeAlotted) {
			if (currTask == MissileTask.INITIAL_STAGE) {
					currTask = MissileTask.ACQUIRE_TARGET_AND_PREPARE;
			}
		}
	}

	private float seekElapsed = 0f;
	private float fixedHeading = Float.MAX_VALUE;
	
	private void seekTarget(float amount) {
		// turn toward the intercept point; once aligned (or after a timeout), lock the heading and burn straight
		
		if (target instanceof Ship && ((Ship)target).isPhased()) {
			missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
			currTask = MissileTask.BURN_PHASE;
			fixedHeading = missile.getFacing();
		}
		
		if (isTargetValid() && currTask != MissileTask.BURN_PHASE) {
			seekElapsed += amount;
			Vector2f loc = new Vector2f(target.getLocation());
			
			
			float guidanceMult = 0f;
			// Gives an intercept factor of 1.5 with no guidance bonus, falling to 1.0 at a bonus
			// of 1 or more.
			guidanceMult = Math.min(1f, missile.getGuidanceBonus());
			Vector2f fireFrom;
			if (projSpeedOverride > 0f) {
				fireFrom = AITargetUtils.predictIntercept(missile, 1.5f - (1f * guidanceMult * 0.5f), target, projSpeedOverride, true);
			} else {
				fireFrom = AITargetUtils.predictIntercept(missile, 1.5f - (1f * guidanceMult * 0.5f), target, missile.getMaxSpeed(), true);
			}

			// Each missile aims at a point shifted sideways from the intercept. The direction is
			// perpendicular to the line from the target to the missile. The shift is
			// spreadOffsetMult, in [-1, 1), times 0.67 of the edge distance from a point 1000 plus
			// the collision radius to that side. This spreads a salvo across the target.
			if (missile.getWeapon() != null && missile.getWeapon().hasAIHint(WeaponAPI.AIHints.MISSILE_SPREAD)) {
				float facing = Misc.getAngleInDegrees(target.getLocation(), missile.getLocation()) + 90f;
				Vector2f spreadTarget = Misc.getUnitVectorAtDegreeAngle(facing);
				spreadTarget.scale(target.getCollisionRadius() + 1000f);
				Vector2f.add(spreadTarget, fireFrom, spreadTarget);
				float range = AITargetUtils.getEdgeDistance(spreadTarget, target, false) * 0.67f;
				
				// Picked once per missile, so its lateral aim point stays steady between frames.
				if (!pickedSpreadOffset) {
					pickedSpreadOffset = true;
					spreadOffsetMult = ((float) Math.random() - 0.5f) * 2f;
				}
				
				Vector2f offset = Misc.getUnitVectorAtDegreeAngle(facing);
				offset.scale(range * spreadOffsetMult);
				Vector2f.add(fireFrom, offset, fireFrom);
			}

			
			float angError = Utils.getAngleToTarget(missile.getFacing(), missile.getLocation(), fireFrom);

			// && binds tighter than ||. The missile locks on once it is within 1° after at least
			// 0.5 s of aiming, or after 3 s in any case.
			if (angError < 1f && seekElapsed > 0.5f || seekElapsed > 3f) {
				currTask = MissileTask.BURN_PHASE;
				fixedHeading = missile.getFacing();
				// This re-entry goes to the else branch, so the first burn command is issued on
				// the same frame.
				seekTarget(amount);
				return;
			} else {
				// flight time does not run while the missile is still aiming
				missile.setFlightTime(0f);
			}

			float turnError = Utils.getAngleToTarget(missile.getFacing(), new Vector2f(0, 0), missile.getVelocity());
			float dist = Utils.getDistance(target.getLocation(), missile.getLocation());
			float acc = Math.max(10f, missile.getAcceleration());
			float speed = missile.getMaxSpeed();
			float approachingSpeed = AITargetUtils.getClosingSpeed(target, missile.getLocation(), new Vector2f());
			// Only a target that is closing adds its speed. A target moving away leaves speed at
			// the missile's maximum.
			if (approachingSpeed > 0) {
				speed += approachingSpeed;
			}
			
			float napRange = ((speed * speed) / acc) / 2f + zeroOffsetRange;
			float slowRange = ((speed * speed) / acc) * 2f + zeroOffsetRange;
			
			float facing = Utils.getAngle(missile.getLocation(), fireFrom);
			float totalTimeToTarget = dist / missile.getMaxSpeed();
			

			
			if (directAim) {
				// Direct aim points at the target's present position and ignores the intercept and
				// spread point computed above.
				facing = Utils.getAngle(missile.getLocation(), target.getLocation());
			}
			
			AITargetUtils.steer(missile, 0, facing, 0);
			
			int igtRand = 0;

			
			return;
			
		} else {
			// Float.MAX_VALUE marks "not yet locked". If the target becomes invalid before the
			// burn, the current facing is locked here.
			if (fixedHeading == Float.MAX_VALUE) fixedHeading = missile.getFacing();
			missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
			
			AITargetUtils.steer(missile, 0, fixedHeading, 0);
		}
	}
	
	
	private boolean pickedSpreadOffset = false;
	private float spreadOffsetMult = 0f;
	
	
	public void setProjSpeedOverride(float projSpeedOverride) {
		this.projSpeedOverride = projSpeedOverride;
	}


	private void acquireAndPrepare() {
		// The search matches the constructor's: with a target point it searches around that point,
		// with missiles included for point defence, and otherwise it searches around the missile.
		if (!isTargetValid()) {
			if (targetPoint != null) {
				if (isPd) {
					this.target = AITargetUtils.findTarget(targetPoint, missile.getOwner(), 
							new CollisionClass [] {CollisionClass.MISSILE_FF, CollisionClass.MISSILE_NO_FF, CollisionClass.FIGHTER, CollisionClass.SHIP});
				} else {
					this.target = AITargetUtils.findTarget(targetPoint, missile.getOwner(), 
							new CollisionClass [] {CollisionClass.FIGHTER, CollisionClass.SHIP});
					this.target = AITargetUtils.findTarget(targetPoint, missile.getOwner(), 
							new CollisionClass [] {CollisionClass.FIGHTER, CollisionClass.SHIP});
				}
				
				
			} else {
				this.target = AITargetUtils.findTarget(missile.getLocation(), missile.getOwner(), 
						new CollisionClass [] {CollisionClass.FIGHTER, CollisionClass.SHIP});
			}
		}
		
		if (!isTargetValid()) {
			currTask = MissileTask.NO_VALID_TARGETS;
		} else {
			currTask = MissileTask.SEEK_TARGET;
		}
		
	}

	private void initialStage() {
		// The sign of the delta picks the turn direction, and turning stops within 5° of the
		// launch angle.
		float angleError = Utils.getAngleDelta(missile.getFacing(), launchAngle);
		if (Utils.getAngleDiff(missile.getFacing(), launchAngle) > 5f) {
			if (angleError < 0) {
				missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_RIGHT, null));
			}
			else if (angleError > 0) {
				missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_LEFT, null));
			}
		} else {
			if (missile.getVelocity().length() < missile.getMaxSpeed()) {
				missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
			} else {
				float directionError = Utils.getAngleToTarget(missile.getFacing(), new Vector2f(0, 0), missile.getVelocity());
				// At full speed, a velocity more than 20° off the facing is slowed down to shed
				// the sideways drift. Between 5° and 20°, the missile thrusts along its facing to
				// bend the velocity toward it.
				if (directionError > 20f) {
					missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.DECELERATE, null));
				} else if (directionError > 5f) {
					missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
				} else if (missile.getVelocity().length() < missile.getMaxSpeed()) {
					missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
				}
			}
		}
	}
	
	public void setTargetPoint(Vector2f targetPoint) {
		this.targetPoint = targetPoint;
	}

	@Override
	public void setTarget(CombatEntityAPI target) {
		// A target that is not a CombatEntity throws ClassCastException.
		this.target = (CombatEntity) target;
	}
	
	public void setLaunchAngle(float angle) {
		this.launchAngle = angle;
	}

	
	/**
	 * A target is invalid if it is null, a ship hulk, removed from combat, or owned by the
	 * missile's own side.
	 */
	private boolean isTargetValid() {
		if (target == null) return false;
		
		if (target != null && target instanceof Ship && ((Ship) target).isHulk()) return false;
		
		return target != null && !target.wasRemoved() && target.getOwner() != missile.getOwner();
	}


	@Override
	public void render() {
	}

	@Override
	public CombatEntityAPI getTarget() {
		// Invalid targets are reported as null, so callers never see a hulk, a removed entity or a
		// friendly target.
		if (isTargetValid()) return target;
		return null;
	}
}
