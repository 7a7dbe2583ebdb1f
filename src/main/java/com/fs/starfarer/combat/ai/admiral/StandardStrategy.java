/*
 * Only the first wave is restricted: preCombat sets the planner's flag from holdBack, deploys,
 * then clears the flag, so later deployment reviews bring in whatever fits. It has no timer of its
 * own.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.combat.CombatFleetManager;

/**
 * A pitched battle. Holding back, the first wave is only the fast warships when there are any, and
 * the rest follow at the deployment reviews; otherwise the first wave is whatever fits.
 */
public class StandardStrategy extends AdmiralStrategy {
	private final boolean holdBack;

	public StandardStrategy(AdmiralAI admiral, CombatFleetManager fleetManager, boolean holdBack, boolean allyMode) {
		super(admiral, fleetManager, allyMode);
		this.holdBack = holdBack;
	}

	@Override
	public void preCombat() {
		planner.setRestrictDeployment(holdBack);
		deploy();
		planner.setRestrictDeployment(false);
	}
}
