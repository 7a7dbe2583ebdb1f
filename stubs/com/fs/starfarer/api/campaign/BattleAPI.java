/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a battle
 * between two sides of campaign fleets.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import java.util.List;

public interface BattleAPI {
	/** Which side a fleet is or would be on; NO_JOIN for a fleet that would join neither. */
	public static enum BattleSide {
		ONE,
		TWO,
		NO_JOIN,
	}

	/** Whether the fleet may join: it is not in it yet and has a side to join. */
	boolean canJoin(CampaignFleetAPI fleet);

	/** Puts the fleet on the side it picks. */
	void join(CampaignFleetAPI fleet);

	/** The side the fleet is on, or would join. */
	BattleSide pickSide(CampaignFleetAPI fleet);

	/** The fleets on the side, in the order they joined. */
	List<CampaignFleetAPI> getSide(BattleSide side);

	List<CampaignFleetAPI> getOtherSide(BattleSide side);

	/** The side the fleet is on or would join. */
	List<CampaignFleetAPI> getSideFor(CampaignFleetAPI fleet);

	/** The fleet leading the side: its first fleet, or null for an empty side. */
	CampaignFleetAPI getPrimary(List<CampaignFleetAPI> side);

	/** The involved fleet closest to the given one. */
	CampaignFleetAPI getClosestInvolvedFleetTo(CampaignFleetAPI fleet);

	/** Every fleet that has taken part on either side, including fleets that have since left. */
	List<CampaignFleetAPI> getSnapshotBothSides();

	boolean isPlayerInvolved();

	/** Whether the side is the one the player fleet is on. */
	boolean isPlayerSide(List<CampaignFleetAPI> side);

	/** Whether a fleet in station mode takes part. */
	boolean isStationInvolved();
}
