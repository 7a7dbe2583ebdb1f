/*
 * Owns one side's task collection, the orders each deployed member is following, and a weight
 * tracker built with this manager. advance moves the tasks' pulse counts, their elapsed time and
 * the weight tracker together once a frame. Orders live in a map keyed by member. Setting them
 * records the member on the task and clears the direct-order mark, which giveDirectOrders then
 * sets again, so the mark survives only for orders the player gave.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.api.combat.CombatFleetManagerAPI;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.tasks.CombatTask.TaskTarget;
import com.fs.starfarer.combat.tasks.assignment.TaskWeightTracker;
import com.fs.starfarer.prototype.Utils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.HashMap;
import java.util.Map;

/**
 * A side's tasks, kept by priority.
 */
public class CombatTaskManager {
	private final CombatTaskGroupCollection tasks = new CombatTaskGroupCollection();

	/** How long the member takes to reach the target at its top speed. */
	public static float computeEta(DeployedFleetMember member, TaskTarget target) {
		// Speed is floored at 1, so a stopped ship gives a large time instead of a division by
		// zero. Example: 500 units at speed 0 gives 500.
		float speed = Math.max(1f, member.getShip().getMaxSpeed());
		return Utils.getDistance(member.getLocation(), target.getLocation()) / speed;
	}

	public CombatTaskGroupCollection getTasks() {
		return tasks;
	}

	/** The first task on the target, highest priority first, or null. */
	public CombatTask getTaskForTarget(TaskTarget target) {
		List<CombatTask> tasks = this.tasks.getTasksFor(target);
		// Relies on getTasksFor returning tasks in priority order. An empty list gives null.
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	public List<CombatTask> getAllTasks() {
		return tasks.getAllTasks();
	}

	/** Each task lives one more frame. */
	public void advance(float amount) {
		tasks.advanceAll();
		// Elapsed time is added after the pulse advance, and every task gets the same frame time.
		for (CombatTask task : getAllTasks()) task.addElapsed(amount);
		weightTracker.advance(amount);
	}

	private int owner;
	private TaskWeightTracker weightTracker = new TaskWeightTracker(this);

	/** The side whose tasks these are. */
	public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

	public TaskWeightTracker getWeightTracker() {
		return weightTracker;
	}

	/** What the member counts for near a task: its hull's fleet points. */
	public static float getWeightForTask(DeployedFleetMember member) {
		return member.getShip().getHullSpec().getFleetPoints();
	}

	/** Members whose current orders the player gave them directly. */
	private Set<DeployedFleetMember> directOrders = new HashSet<DeployedFleetMember>();

	/** The player's own orders for the member, such as those given from the war room. */
	public void giveDirectOrders(DeployedFleetMember member, FleetAssignment2 assignment) {
		setOrdersForFleetMember(member, assignment);
		// Must come after setOrdersForFleetMember, which clears the mark; the other order would
		// leave the mark unset.
		directOrders.add(member);
	}

	/** The member's current orders came from the player. */
	public boolean hasDirectOrders(DeployedFleetMember member) {
		return directOrders.contains(member);
	}

	/** Each deployed member's current orders. */
	private final Map<DeployedFleetMember, FleetAssignment2> orders = new HashMap<DeployedFleetMember, FleetAssignment2>();

	/** The member's orders; NO_ORDERS for a member that has none, or for no member. */
	public FleetAssignment2 getOrdersForFleetMember(DeployedFleetMember member) {
		FleetAssignment2 assignment = orders.get(member);
		// A new NO_ORDERS assignment is made on each call and not stored, so changing it leaves
		// the member's orders as they were.
		if (assignment == null) return new FleetAssignment2(FleetAssignment2.OrderType.NO_ORDERS, (Object) null);
		return assignment;
	}

	public void setOrdersForFleetMember(DeployedFleetMember member, FleetAssignment2 assignment) {
		orders.put(member, assignment);
		directOrders.remove(member);
		// Orders without a task leave any earlier task's assigned member unchanged.
		if (assignment.getTask() != null) assignment.getTask().setAssignedMember(member);
	}

	/** The task the ship is carrying out, as its assignment; null when it has none. */
	public CombatFleetManagerAPI.AssignmentInfo getAssignmentFor(Ship ship) {
		for (Map.Entry<DeployedFleetMember, FleetAssignment2> entry : orders.entrySet()) {
			// Matched by ship identity. The first matching entry decides, and a match whose orders
			// carry no task gives null.
			if (entry.getKey().getShip() != ship) continue;
			final CombatTask task = entry.getValue().getTask();
			if (task == null) return null;
			return new CombatFleetManagerAPI.AssignmentInfo() {
				public Object getTarget() {
					return task.getTarget();
				}
			};
		}
		return null;
	}
}
