/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the ids of the
 * campaign's dynamic stats.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.ids;

public class Stats {
	/** The id of the stat that multiplies the credits exports of the commodity earn. */
	public static String getCommodityExportCreditsMultId(String commodityId) {
		return commodityId + "_export_credits_mult";
	}
}
