/*
 * Steers a fighter wing leader through a target, approach and attack-run cycle, running one task
 * handler per frame from task. Handlers share target, runStart and runEnd: the start is picked
 * near the target, and runEnd is refreshed as a lead point on the target every updateInterval
 * seconds. A target stays valid only while it is in the engine's CombatEntity list; losing it
 * returns the cycle to PICK_TARGET. Reaching within 100 units of runEnd also ends the run and
 * starts a new target pick.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

// logic for how fighter wing leaders move, pick targets and attack
public class FighterWingLeaderAI implements AI
{
	private Ship fighter;
	
	// tweakable values
	private float approachDistance = 500f;
	/**
	 * Run starts are placed 0.75 of this from the target, 375 units with the defaults.
	 */
	private float attackRunLength = 500f;
	
	/**
	 * Seconds between target rechecks and runEnd updates.
	 */
	private float updateInterval = 0.5f;

	/**
	 * States mostly run in declared order. A fighter already in position skips to
	 * EXECUTE_ATTACK_RUN, and a lost target returns to PICK_TARGET. In NO_VALID_TARGETS the AI
	 * keeps searching for a target.
	 */
	private enum TaskState
	{
		PICK_TARGET,
		APPROACH_TARGET,
		PICK_ATTACK_RUN_START,
		NAVIGATE_TO_START,
		TURN_TO_RUN_DIRECTION,
		EXECUTE_ATTACK_RUN,
		NO_VALID_TARGETS
		;
	}
	
	private Vector2f runStart = new Vector2f();
	private Vector2f runEnd = new Vector2f();
	
	private Ship target;
	
	private TaskState task;
	
	/**
	 * Accumulates frame time toward the next recheck.
	 */
	private float sinceRecheck = 0f;
	
	public FighterWingLeaderAI(Ship fighter) {
		this.fighter = fighter;
		task = TaskState.PICK_TARGET;
	}

	@Override
	public void advance(float amount) 
	{
		if (task == TaskState.PICK_TARGET) {
			pickTarget();
		} else if (task == TaskState.APPROACH_TARGET) {
			approachTarget();
			// false leaves runEnd alone; only a lost target is detected here.
			recheckTargetAndUpdateRunEnd(amount, false);
		} else if (task == TaskState.PICK_ATTACK_RUN_START) {
			pickStartLocation();
		} else if (task == TaskState.NAVIGATE_TO_START) {
			navigateToRunStart();
		} else if (task == TaskState.TURN_TO_RUN_DIRECTION) {
			turnTowardsRunEnd();
		} else if (task == TaskState.EXECUTE_ATTACK_RUN) {
			executeAttackRun();
			recheckTargetAndUpdateRunEnd(amount, true);
		} else if (task == TaskState.NO_VALID_TARGETS) {
			// Retries the search every frame until a target appears.
			pickTarget();
		}
		
		// Aiming runs every frame in every state except navigation to the run start while the target is still present.
		if (isTargetValid() && task != TaskState.NAVIGATE_TO_START) {
			AITargetUtils.steer(fighter, 0, Utils.getAngle(fighter.getLocation(), target.getLocation()), 0);
		}
		
	}
	
	private void approachTarget() {
		if (AITargetUtils.getDistanceTo(fighter, target.getLocation(), true) < approachDistance) {
			task = TaskState.PICK_ATTACK_RUN_START;
		}
	}
	
	
	private void pickTarget() {

		if (!isTargetValid()) {
			// The search covers SHIP and FIGHTER collision classes around the fighter for its
			// owner, and its result is cast to Ship.
			target = (Ship) AITargetUtils.findTarget(fighter.getLocation(), fighter.getOwner(), new CollisionClass[] {CollisionClass.SHIP, CollisionClass.FIGHTER});
		}
		
		if (!isTargetValid()) {
			task = TaskState.NO_VALID_TARGETS;
			return;
		}
		
		task = TaskState.APPROACH_TARGET;
	}
	
	private void recheckTargetAndUpdateRunEnd(float amount, boolean updateRunEnd) {
		sinceRecheck += amount;
		if (sinceRecheck < updateInterval) return;
		// Reset to zero rather than reduced, so leftover time is dropped; callers pass
		// updateInterval to force an immediate recheck.
		sinceRecheck = 0f;
		
		if (!isTargetValid()) {
			task = TaskState.PICK_TARGET;
			return;
		}
		if (!updateRunEnd) return;
		
		Vector2f estimatedFuturePosition = new Vector2f(target.getLocation());
		
		float distance = Utils.getDistance(target.getLocation(), fighter.getLocation());
		float speed = fighter.getMaxSpeed();
		if (target.getVelocity().length() >= 0f && speed >= 0f) {
			// Lead time is distance over the fighter's max speed: at 400 units and speed 200, a
			// target moving (50, 0) gets its estimate moved 100 units in x.
			float clTime = distance / speed;
			estimatedFuturePosition.x += target.getVelocity().x * clTime;
			estimatedFuturePosition.y += target.getVelocity().y * clTime;
		}
		
		Vector2f vec = Vector2f.sub(estimatedFuturePosition, runStart, new Vector2f());
		// runStart plus the vector from runStart leaves runEnd equal to the estimated position.
		Vector2f.add(runStart, vec, runEnd);
	}
	
	private void executeAttackRun() {
		if (AITargetUtils.getDistanceTo(fighter, runEnd, false) < 100) {
			task = TaskState.PICK_TARGET;
			return;
		}
	}
	
	private void turnTowardsRunEnd() {
		float angle = Utils.getAngleToTarget(fighter.getFacing(), fighter.getLocation(), runEnd);
		
		AITargetUtils.steer(fighter, 0, Utils.getAngle(fighter.getLocation(), runEnd), 0);
		if (angle < 10f) {
			// The run starts once the facing is within 10 degrees of runEnd.
			task = TaskState.EXECUTE_ATTACK_RUN;
		}
	}
	
	private void navigateToRunStart() {
		if (AITargetUtils.getDistanceTo(fighter, runStart, true) < 100) {
			task = TaskState.TURN_TO_RUN_DIRECTION;
			// The forced recheck computes runEnd before turning toward it.
			recheckTargetAndUpdateRunEnd(updateInterval, true);
			return;
		}
		
		AITargetUtils.steer(fighter, 0, Utils.getAngle(fighter.getLocation(), runStart), 0);
		
		// If the target moves more than 100 units beyond approachDistance away while navigating,
		// the target pick starts over.
		if (Utils.getDistance(target.getLocation(), fighter.getLocation()) > approachDistance + 100f) {
			task = TaskState.PICK_TARGET;
		}
	}
	
	private void pickStartLocation() {
		float distance = Utils.getDistance(target.getLocation(), fighter.getLocation());
		float angle = Utils.getAngleToTarget(fighter.getFacing(), fighter.getLocation(), target.getLocation());
		// With defaults, a fighter 250 to 500 units away and within 30 degrees of facing attacks
		// from where it is.
		if (distance < approachDistance && distance > approachDistance / 2f &&
			angle < 30f) {
			runStart.set(fighter.getLocation());
			task = TaskState.EXECUTE_ATTACK_RUN;
			recheckTargetAndUpdateRunEnd(updateInterval, true);
		} else {
			
			runStart.set(target.getLocation());
			
			float maxSpeed = fighter.getMaxSpeed();
			float speed = target.getVelocity().length();
			float direction = Utils.getAngle(target.getVelocity());
			// Slower targets allow wider start arcs: a stationary target gives a 360-degree arc,
			// half the fighter's speed gives 90 degrees centred on its heading, and at or above
			// full speed the start lies straight ahead of it.
			float r = 1f - Math.min(speed / maxSpeed, 1f);
			float arc = r * r * 360f;
			float rad = (float) Math.toRadians(direction - arc / 2f + ((float) Math.random()) * arc);
			runStart.x += (float) Math.cos(rad) * attackRunLength * 0.75f; 
			runStart.y += (float) Math.sin(rad) * attackRunLength * 0.75f; 
			
			task = TaskState.NAVIGATE_TO_START;
		} 
	}
	
	private boolean isTargetValid() {
		// Each call scans the engine's entity list, so validity costs a linear search.
		List<CombatEntity> entities = CombatEngine.getInstance().getObjects().getList(CombatEntity.class);
		
		if (target != null && entities.contains(target)) {
			return true;
		}
		return false;
	}
	
	@Override
	public void render() 
	{	
	}

}
