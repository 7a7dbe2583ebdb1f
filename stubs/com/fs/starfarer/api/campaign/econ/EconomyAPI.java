/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the sector's
 * economy, its markets and their groups.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.econ;

import java.util.List;

public interface EconomyAPI {
	/** Adds the market; with junk and chatter, also orbital junk and radio chatter around it. */
	void addMarket(MarketAPI market, boolean withJunkAndChatter);

	/** The market with the id, or null. */
	MarketAPI getMarket(String id);

	/** A new list of every market. */
	List<MarketAPI> getMarketsCopy();

	/** A new list of the markets of the econ group; a null group means the markets with none. */
	List<MarketAPI> getMarketsInGroup(String econGroup);

	/** Runs two economy steps at once. */
	void doubleStep();

	/** Runs three economy steps at once. */
	void tripleStep();

	void removeUpdateListener(EconomyUpdateListener listener);

	/** The live list of listeners. */
	List<EconomyUpdateListener> getUpdateListeners();

	/** Told when the economy has stepped. */
	public interface EconomyUpdateListener {
		void economyUpdated();
	}
}
