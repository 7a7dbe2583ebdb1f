/*
 * Pairs a kind of fleet order with its target, both fixed at construction; the target is an
 * untyped Object, so any kind of target fits.
 */
package com.fs.starfarer.combat.overlay;

public class TaskAssignment {

	public enum TaskType {
		MOVE_TO_LOCATION,
		ESCORT_TARGET,
		CLOSE_ESCORT_TARGET,
		ATTACK_TARGET,
		SEARCH_AND_DESTROY,
		RETURN_TO_CARRIER,
		RETREAT
	}
	
	private TaskType type;
	private Object target;
	
	public TaskAssignment(TaskType type, Object target) {
		this.type = type;
		this.target = target;
	}

	public TaskType getType() {
		return type;
	}

	public Object getTarget() {
		return target;
	}

}
