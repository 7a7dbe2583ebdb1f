/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the ids of the
 * ranks and posts people hold.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.ids;

public class Ranks {
	/** The rank of a fleet's commander. */
	public static final String SPACE_COMMANDER = "spaceCommander";
	/** The post of a fleet's commander. */
	public static final String POST_FLEET_COMMANDER = "fleetCommander";
}
