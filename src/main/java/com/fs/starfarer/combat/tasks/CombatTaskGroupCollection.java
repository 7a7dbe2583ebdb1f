/*
 * Keeps combat tasks bucketed by priority, with one TaskGroup per distinct priority value, inside
 * a set ordered from highest to lowest priority. Adding a task finds or creates the matching
 * group, and that group rejects duplicates. Lookups, counts and advanceAll then walk the groups in
 * that order, so higher-priority tasks are seen and advanced first.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTask.TaskTarget;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class CombatTaskGroupCollection {
	
	/**
	 * Comparing o2 against o1 sorts in descending order: priorities 5 and 2 give 2 - 5 = -3, so
	 * the group for 5 comes first. Groups with equal priority compare as 0, and the set keeps only
	 * one of them.
	 */
	private TreeSet<TaskGroup> groups = new TreeSet<TaskGroup>(new Comparator<TaskGroup>() {

		@Override
		public int compare(TaskGroup o1, TaskGroup o2) {
				return o2.getPriority() - o1.getPriority();				
		}

	});
	
	public void advanceAll() {
		for (TaskGroup group : groups) {
			for (CombatTask task : group.getTasks()) {
				task.advance();
			}
		}
	}
	
	public boolean containsTask(CombatTask task) {
		// Goes through getOrCreateGroup, so asking about a task whose priority has no group yet
		// adds an empty group as a side effect.
		TaskGroup group = getOrCreateGroup(task.getPriority());
		for (CombatTask t : group.getTasks()) {
			if (t == task) return true;
		}
		return false;
	}
	
	/**
	 * Returns the first match, taken from the highest-priority group that has one, or null when no
	 * group holds that type for that target.
	 */
	public CombatTask findTask(CombatTaskType type, TaskTarget target) {
		for (TaskGroup group : groups) {
			for (CombatTask task : group.getTasksFor(target)) {
				if (task.getType() == type) return task;
			}
		}
		
		return null;
	}
	
	public List<CombatTask> getTasksFor(TaskTarget target) {
		List<CombatTask> taskList = new ArrayList<CombatTask>();
		for (TaskGroup group : groups) {
			taskList.addAll(group.getTasksFor(target));
		}
		return taskList;
	}

	public TreeSet<TaskGroup> getGroups() {
		return groups;
	}
	
	public void clear() {
		groups.clear();
	}

	private TaskGroup getOrCreateGroup(int priority) {
		for (TaskGroup group : groups) {
			if (group.getPriority() == priority) return group;
		}

		TaskGroup group = new TaskGroup(priority);
		groups.add(group);
		return group;
	}

	public void addTask(CombatTask task) {
		getOrCreateGroup(task.getPriority()).addTask(task);
	}

	public void removeTask(CombatTaskType type, TaskTarget target) {
		for (TaskGroup group : groups) {
			group.removeTask(type, target);
		}
	}

	public void removeTasksOfType(CombatTaskType type) {
		for (TaskGroup group : groups) {
			group.removeTasksOfType(type);
		}
	}

	public List<CombatTask> getAllTasks() {
		List<CombatTask> tasks = new ArrayList<CombatTask>();
		for (TaskGroup group : groups) {
			tasks.addAll(group.getTasks());
		}

		return tasks;
	}

	public int countTasks() {
		int c = 0;
		for (TaskGroup group : groups) {
			c += group.getTasks().size();
		}

		return c;
	}

	public void reset() {
		groups.clear();
	}
	
}
