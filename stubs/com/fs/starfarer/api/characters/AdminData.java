/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an
 * administrator the player has hired, and the colony they govern.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

public class AdminData {
	private PersonAPI person;
	private MarketAPI market;

	public AdminData(PersonAPI person) {
		this.person = person;
	}

	public PersonAPI getPerson() {
		return person;
	}

	/** The colony the administrator governs; null when none. */
	public MarketAPI getMarket() {
		return market;
	}

	public void setMarket(MarketAPI market) {
		this.market = market;
	}
}
