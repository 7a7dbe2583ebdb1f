package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.CombatFleetManager;

/**
 * A task a side's ships are assigned to.
 */
public class CombatTask {
	/** What a task is about: an objective, a waypoint or a ship. */
	public interface TaskTarget {
		String getDisplayNameForTask();

		ShipAPI.HullSize getTargetSize();

		/** The deployed ship the target is, or null. */
		CombatFleetManager.DeployedFleetMember getAsDFM();
	}
}
