/*
 * Contract for an AI that takes fleet orders and reports its engagement and current assignment.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.FleetOrder;
import com.fs.starfarer.combat.tasks.FleetAssignment2;

public interface Orderable extends AI {
	boolean isEngaged();
	boolean canObeyOrders();
	FleetAssignment2 getOrders();
	void notifyNewOrderGivenToBattleGroup(FleetOrder order);
}
