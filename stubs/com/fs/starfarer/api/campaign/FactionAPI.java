/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a faction of
 * the sector, its colours and its standing with the other factions.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import java.awt.Color;

public interface FactionAPI {
	/** What a ship is picked for when a faction adds one to a fleet. */
	public static class ShipPickParams {
	}

	String getId();

	String getDisplayName();

	/** The faction's own colour. */
	Color getColor();

	Color getBaseUIColor();

	Color getDarkUIColor();

	/** The second colour of its markers. */
	Color getSecondaryUIColor();

	/** How many segments of its markers are drawn in the second colour. */
	int getSecondarySegments();

	boolean isPlayerFaction();

	boolean isNeutralFaction();

	/** Whether its standing with the other faction is hostile or worse. */
	boolean isHostileTo(FactionAPI other);

	/** Whether its standing with the other faction is the level or worse. */
	boolean isAtBest(FactionAPI other, RepLevel level);

	/** Whether its standing with the other faction is the level or better. */
	boolean isAtWorst(FactionAPI other, RepLevel level);

	/** The colour its standing with the faction of the id is shown in. */
	Color getRelColor(String factionId);

	/** A flag of the faction's custom settings; false when it is not set. */
	boolean getCustomBoolean(String key);

	/** Adds a ship picked for the role to the fleet; the fleet points it added. */
	float pickShipAndAddToFleet(String role, ShipPickParams params, CampaignFleetAPI fleet);

	/** Whether autofit prefers the weapon for this faction's ships. */
	boolean isWeaponPriority(String weaponId);

	/** Whether autofit prefers the fighter wing for this faction's ships. */
	boolean isFighterPriority(String wingId);

	/** The name as it reads in a sentence. */
	String getDisplayNameWithArticle();
}
