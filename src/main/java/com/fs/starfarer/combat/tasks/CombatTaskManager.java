package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.tasks.CombatTask.TaskTarget;
import com.fs.starfarer.combat.tasks.assignment.TaskWeightTracker;
import com.fs.starfarer.prototype.Utils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A side's tasks, kept by priority.
 */
public class CombatTaskManager {
	private final CombatTaskGroupCollection tasks = new CombatTaskGroupCollection();

	/** How long the member takes to reach the target at its top speed. */
	public static float computeEta(DeployedFleetMember member, TaskTarget target) {
		float speed = Math.max(1f, member.getShip().getMaxSpeed());
		return Utils.getDistance(member.getLocation(), target.getLocation()) / speed;
	}

	public CombatTaskGroupCollection getTasks() {
		return tasks;
	}

	/** The first task on the target, highest priority first, or null. */
	public CombatTask getTaskForTarget(TaskTarget target) {
		List<CombatTask> tasks = this.tasks.getTasksFor(target);
		return tasks.isEmpty() ? null : tasks.get(0);
	}

	public List<CombatTask> getAllTasks() {
		return tasks.getAllTasks();
	}

	/** Each task lives one more frame. */
	public void advance(float amount) {
		tasks.advanceAll();
		for (CombatTask task : getAllTasks()) task.addElapsed(amount);
		weightTracker.advance(amount);
	}

	private int owner;
	private TaskWeightTracker weightTracker = new TaskWeightTracker(this);
	private Map<DeployedFleetMember, FleetAssignment2> orders = new LinkedHashMap<DeployedFleetMember, FleetAssignment2>();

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

	/** The member's orders; with none given, an order of no orders. */
	public FleetAssignment2 getOrdersForFleetMember(DeployedFleetMember member) {
		FleetAssignment2 result = orders.get(member);
		if (result == null) return new FleetAssignment2(FleetAssignment2.OrderType.NO_ORDERS, false);
		return result;
	}

	private Set<DeployedFleetMember> directOrders = new HashSet<DeployedFleetMember>();

	/**
	 * Gives the member the orders, directly from the player or not; a task it carries out has it
	 * as its assigned member.
	 */
	public void giveOrders(DeployedFleetMember member, FleetAssignment2 assignment, boolean direct) {
		orders.put(member, assignment);
		if (direct) directOrders.add(member);
		else directOrders.remove(member);
		if (assignment.getTask() != null) assignment.getTask().setAssignedMember(member);
	}

	/** The member's current orders came from the player. */
	public boolean hasDirectOrders(DeployedFleetMember member) {
		return directOrders.contains(member);
	}
}
