/*
 * Times its own reviews with a tracker set between 75% and 125% of the base interval, 3 to 5
 * seconds. The constructor restricts the planner's deployment for the whole fight. It also forces
 * the interval elapsed, so the first advance deploys and orders at once instead of waiting a full
 * interval.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.FleetOrder;
import com.fs.starfarer.util.IntervalTracker;

/**
 * The side is trying to get away: about every base interval it brings in its fast warships first
 * while under strength, and sends every group with no orders into retreat.
 */
public class EscapeStrategy extends AdmiralStrategy {
	private IntervalTracker tracker = new IntervalTracker(getBaseInterval() * 0.75f, getBaseInterval() * 1.25f);

	public EscapeStrategy(AdmiralAI admiral, CombatFleetManager fleetManager, boolean allyMode) {
		super(admiral, fleetManager, allyMode);
		planner.setRestrictDeployment(true);
		tracker.forceIntervalElapsed();
	}

	@Override
	public void advance(float amount) {
		tracker.advance(amount);
		if (!tracker.intervalElapsed()) return;
		reviewDeployment();
		orderIdleGroups(FleetOrder.OrderType.RETREAT);
	}
}
