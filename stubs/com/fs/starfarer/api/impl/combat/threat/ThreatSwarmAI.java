/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the AI of the
 * swarms of the threat faction. Only the members this code calls.
 */
package com.fs.starfarer.api.impl.combat.threat;

import com.fs.starfarer.api.combat.ShipAPI;

public class ThreatSwarmAI {
	/** The hull of the swarms that reclaim wrecks. */
	public static final String RECLAMATION_SWARM_HULL_ID = "reclamation_swarm";

	public static boolean isReclamationSwarm(ShipAPI ship) {
		return ship.getHullSpec() != null && RECLAMATION_SWARM_HULL_ID.equals(ship.getHullSpec().getHullId());
	}
}
