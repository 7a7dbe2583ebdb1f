/*
 * A task is created with a fixed type, target and priority. Its count of advances and its elapsed
 * seconds grow through advance and addElapsed, which the task manager calls each frame. The pulse
 * is measured in advances, not seconds, so how long it lasts depends on the frame rate. Weight is
 * set from outside, and the manager records the assigned member when orders that carry the task
 * are given.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.CombatFleetManager;

import org.lwjgl.util.vector.Vector2f;

/**
 * A task a side's ships are assigned to: what is to be done, to which target, and how urgently
 * (higher priority first). A new task pulses on the map for a while.
 */
public class CombatTask {
	/** What a task is about: an objective, a waypoint or a ship. */
	public interface TaskTarget {
		String getDisplayNameForTask();

		ShipAPI.HullSize getTargetSize();

		/** The deployed ship the target is, or null. */
		CombatFleetManager.DeployedFleetMember getAsDFM();

		int getOwner();

		Vector2f getLocation();
	}

	/** A target seen as owned by a given side, whoever holds it. */
	public static class TargetWrapper implements TaskTarget {
		private final TaskTarget target;
		private final int owner;

		public TargetWrapper(TaskTarget target, int owner) {
			this.target = target;
			this.owner = owner;
		}

		public TaskTarget getTarget() {
			return target;
		}

		/**
		 * Returns the wrapper's own side, not the target's. Everything else passes straight
		 * through to the wrapped target.
		 */
		public int getOwner() {
			return owner;
		}

		public String getDisplayNameForTask() {
			return target.getDisplayNameForTask();
		}

		public ShipAPI.HullSize getTargetSize() {
			return target.getTargetSize();
		}

		public CombatFleetManager.DeployedFleetMember getAsDFM() {
			return target.getAsDFM();
		}

		public Vector2f getLocation() {
			return target.getLocation();
		}
	}

	public static enum CombatTaskType {
		CAPTURE,
		CONTROL,
		ASSAULT,
		DEFEND,
		AVOID,
		IGNORE,
		PATROL,
		RECON,
		CIVILIAN_CRAFT,
		CARRIER_GROUP,
		RALLY_TASK_FORCE,
		RALLY_FIGHTERS,
		STRIKE_FORCE,
		STRIKE,
		HARASS,
		INTERCEPT,
		ENGAGE,
		LIGHT_ESCORT,
		DESTROYER_ESCORT,
		FULL_ESCORT;

		/** The id of its war room icon among the "warroom" sprites. */
		public String getIconId() {
			// Example: STRIKE_FORCE gives "icon_strike_force".
			return "icon_" + name().toLowerCase();
		}
	}

	/** How many advances a new task pulses for. */
	private static final int PULSE_ADVANCES = 60;

	private final CombatTaskType type;
	private final TaskTarget target;
	private final int priority;
	private int advances = 0;

	public CombatTask(CombatTaskType type, TaskTarget target, int priority) {
		this.type = type;
		this.target = target;
		this.priority = priority;
	}

	public CombatTaskType getType() {
		return type;
	}

	public TaskTarget getTarget() {
		return target;
	}

	public int getPriority() {
		return priority;
	}

	/** One more frame of the task's life. */
	public void advance() {
		advances++;
	}

	public boolean shouldPulse() {
		// True until advance has been called 60 times.
		return advances < PULSE_ADVANCES;
	}

	/** The task and its target, as the map shows it. */
	public String getDescription() {
		// Uses the raw enum name. Example: an ENGAGE task reads "ENGAGE " followed by the target's
		// display name.
		return type.name() + " " + target.getDisplayNameForTask();
	}

	/** How much force the task calls for; the side's weight tracker adds the enemies near it. */
	private float weight = 0f;
	/** The weight the task never drops below; no task here is given one above 0. */
	private float minWeight = 0f;
	private float elapsed = 0f;
	private CombatFleetManager.DeployedFleetMember assignedMember;

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getMinWeight() {
		return minWeight;
	}

	/** Seconds since the task was made. */
	public float getElapsed() {
		return elapsed;
	}

	void addElapsed(float amount) {
		// Package-private, so only code in this package, such as the manager, moves the clock.
		elapsed += amount;
	}

	/** The member last ordered to carry out the task, or null. */
	public CombatFleetManager.DeployedFleetMember getAssignedMember() {
		return assignedMember;
	}

	void setAssignedMember(CombatFleetManager.DeployedFleetMember assignedMember) {
		// Set whenever orders carrying this task go to a member, so a later member replaces an
		// earlier one.
		this.assignedMember = assignedMember;
	}

	/** The enemy the task picked for its ships to fight, or null. */
	private CombatFleetManager.DeployedFleetMember auxTarget;

	public CombatFleetManager.DeployedFleetMember getAuxTarget() {
		return auxTarget;
	}
}
