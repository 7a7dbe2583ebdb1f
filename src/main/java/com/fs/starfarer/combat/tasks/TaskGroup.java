/*
 * Holds the tasks that share one priority, in insertion order. addTask enforces that priority and
 * skips any task whose target and type are identical to those of a task already held.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTask.TaskTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskGroup {
	
	private int priority;
	private List<CombatTask> tasks = new ArrayList<CombatTask>();

	public TaskGroup(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	public List<CombatTask> getTasks() {
		return tasks;
	}

	public List<CombatTask> getTasksFor(TaskTarget target) {
		List<CombatTask> taskList = new ArrayList<CombatTask>();
		for (CombatTask task : tasks) {
			if (task.getTarget() == target) {
				taskList.add(task);
			}
		}
		
		return taskList;
	}

	public void addTask(CombatTask task) {
		if (task.getPriority() != priority) {
			throw new RuntimeException(String.format(
					"Invalid operation: can't add task %s with priority %d to group with priority %d",
					task.getType().name(),
					task.getPriority(),
					priority));
		}

		for (CombatTask t : tasks) {
			if (task.getTarget() == t.getTarget() && task.getType() == t.getType()) return;
		}

		tasks.add(task);
	}

	public void removeTask(CombatTaskType type, TaskTarget target) {
		for (CombatTask task : tasks) {
			if (task.getType() == type && task.getTarget() == target) {
				// Removing from the list inside a for-each loop and then continuing can make the
				// next iteration throw ConcurrentModificationException, so the loop breaks here.
				// Only the first matching task is removed.
				tasks.remove(task);
				break;
			}
		}
	}

	public void removeTasksOfType(CombatTaskType type) {
		Iterator<CombatTask> it = tasks.iterator();
		while (it.hasNext()) {
			// Iterator.remove keeps the traversal valid while deleting, so every task of the given
			// type is removed.
			if (it.next().getType() == type) it.remove();
		}
	}
}
