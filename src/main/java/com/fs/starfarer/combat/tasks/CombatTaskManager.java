package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.tasks.CombatTask.TaskTarget;
import com.fs.starfarer.prototype.Utils;

import java.util.List;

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
	}
}
