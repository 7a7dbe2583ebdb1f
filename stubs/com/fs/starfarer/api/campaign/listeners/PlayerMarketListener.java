/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a listener told
 * of the player's visits to markets and trades there.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.PlayerMarketTransaction;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

public interface PlayerMarketListener {
	void reportPlayerOpenedMarket(MarketAPI market);

	/** The market was opened and its cargo brought up to date. */
	void reportPlayerOpenedMarketAndCargoUpdated(MarketAPI market);

	void reportPlayerClosedMarket(MarketAPI market);

	void reportPlayerMarketTransaction(PlayerMarketTransaction transaction);
}
