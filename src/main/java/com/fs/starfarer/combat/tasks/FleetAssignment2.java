/*
 * Holds one order given to a deployed fleet member: an order type with a combat task, a plain
 * target object or a retreat flag. advance adds frame time and clears the fresh flag on the first
 * unpaused call. isTimedOut compares the accumulated time with the limit chosen by the
 * constructor.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;

public class FleetAssignment2 {
	
	public enum OrderType {
		CARRY_OUT_COMBAT_TASK,
		RETREAT,
		REPAIR_AND_REFIT,
		SEARCH_AND_DESTROY,
		NO_ORDERS,
	}
	
	private OrderType orderType;
	private CombatTask task;
	private Object target;
	
	
	private boolean fresh =  true;
	private float elapsed = 0f;
	/**
	 * Every constructor overwrites this 30 default, so it never takes effect.
	 */
	private float timeLimit = 30f;
	private boolean retreat = false;
	
	
	public FleetAssignment2(OrderType orderType, CombatTask task, DeployedFleetMember deployedFleetMember) {
		this.orderType = orderType;
		this.task = task;
		
		if (task != null && task.getType() == CombatTaskType.RALLY_TASK_FORCE) {
			timeLimit = 10000000f;
		} else if (task != null && (task.getType() == CombatTaskType.STRIKE_FORCE || task.getType() == CombatTaskType.RALLY_FIGHTERS)) {
			// Only STRIKE_FORCE and RALLY_FIGHTERS tasks get the value computeEta returns for this
			// member and the task target. Every other case gets 10000000.
			timeLimit = CombatTaskManager.computeEta(deployedFleetMember, task.getTarget());
		} else {
			timeLimit = 10000000f;
		}
	}
	
	public FleetAssignment2(OrderType orderType, boolean retreat) {
		this.orderType = orderType;
		this.retreat = retreat;
		timeLimit = 10000000f;
	}
	
	public FleetAssignment2(OrderType orderType, Object target) {
		this.orderType = orderType;
		this.target = target;
		timeLimit = 10000000f;
	}
	
	public boolean isRetreat() {
		return retreat;
	}

	public OrderType getOrderType() {
		return orderType;
	}
	
	public CombatTask getTask() {
		return task;
	}
	
	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}
	
	public boolean matches(FleetAssignment2 other) {
		if (other == null) return false;
		
		// Compares by reference. Two assignments with the same order type, a null task and a null
		// target also match.
		if (this.orderType == other.orderType && this.task == other.task && this.target == other.target) {
			return true;
		}
		return false;
	}
	
	public void advance(float amount) {
		if (!CombatEngine.getInstance().isPaused()) {
			fresh = false;
		}
		// Elapsed time grows even while the engine is paused; only the fresh flag waits for an
		// unpaused frame.
		elapsed += amount;
	}
	
	public float getElapsed() {
		return elapsed;
	}


	public boolean isTimedOut() {
		if (elapsed > timeLimit) return true;
		return false;
	}

	public boolean isFresh() {
		return fresh;
	}

	public void setFresh(boolean fresh) {
		if (fresh) System.out.println("23r23r32r2");
		this.fresh = fresh;
	}
	
	
}
