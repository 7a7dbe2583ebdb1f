/*
 * Stand-in for the game's modding API (outside code, not served by any registry): how people move
 * into a market.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.econ;

public interface ImmigrationPlugin {
	/** The population weight a market of the size holds. */
	float getWeightForMarketSize(float size);

	/** Lets the days' share of the incoming people settle in the population. */
	void advance(float days);
}
