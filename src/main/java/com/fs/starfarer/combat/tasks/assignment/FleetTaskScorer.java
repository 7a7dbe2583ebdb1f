/*
 * Static helpers that reach a member's own task manager through the combat engine and read its
 * order state, along with a score built from fleet points and readiness.
 */
package com.fs.starfarer.combat.tasks.assignment;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.tasks.CombatTaskManager;
import com.fs.starfarer.combat.tasks.FleetAssignment2;

/**
 * How the side's task assignment sees a member: what it is worth, and whether it is free to be
 * given a task.
 */
public class FleetTaskScorer {

	/** The member's worth: its hull's fleet points at its combat readiness, ×100. */
	public static float scoreOf(DeployedFleetMember member) {
		// Example: 10 fleet points at a readiness of 0.7 scores 700.
		return CombatTaskManager.getWeightForTask(member) * member.getShip().getCurrentCR() * 100f;
	}

	/** The player has ordered the member directly. */
	public static boolean isManuallyOrdered(DeployedFleetMember member) {
		return getTaskManager(member).hasDirectOrders(member);
	}

	/** Neither ordered by the player nor carrying out any orders. */
	public static boolean isAutoAssignable(DeployedFleetMember member) {
		return !isManuallyOrdered(member) &&
				getTaskManager(member).getOrdersForFleetMember(member).getOrderType() == FleetAssignment2.OrderType.NO_ORDERS;
	}

	private static CombatTaskManager getTaskManager(DeployedFleetMember member) {
		// The owner's fleet manager hands back the allies' manager or the side's own, chosen by
		// isAlly.
		return CombatEngine.getInstance().getFleetManager(member.getOwner()).getTaskManager(member.isAlly());
	}
}
