/*
 * Stand-in for the game's modding API (outside code, not served by any registry): what is known
 * about an encounter between fleets while it runs.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface FleetEncounterContextPlugin {
	/** Whether a fleet may harry the other side as it disengages. */
	public static enum DisengageHarryAvailability {
		AVAILABLE,
	}

	/** Whether a fleet may pursue the other side. */
	public static enum PursueAvailability {
		AVAILABLE,
	}

	/** The battle the encounter is about, or null before one starts. */
	BattleAPI getBattle();

	/** Whether shots have been exchanged. */
	boolean isEngagedInHostilities();

	PursueAvailability getPursuitAvailability(CampaignFleetAPI fleet, CampaignFleetAPI other);

	DisengageHarryAvailability getDisengageHarryAvailability(CampaignFleetAPI fleet, CampaignFleetAPI other);
}
