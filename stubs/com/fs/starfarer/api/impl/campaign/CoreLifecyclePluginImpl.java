/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the core
 * sector lifecycle's setup of new markets.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.campaign.BaseLocation;

public class CoreLifecyclePluginImpl {
	/** The custom entity category of orbital junk. */
	public static final String JUNK_CATEGORY = "orbital_junk";

	/**
	 * Puts orbital junk around the market's primary entity: five pieces per market size, in a
	 * band 200 wide that starts 200 beyond the entity's radius. A market without a primary entity
	 * or location gets none.
	 */
	public static void addJunk(MarketAPI market) {
		SectorEntityToken primary = market.getPrimaryEntity();
		if (primary == null || !(market.getContainingLocation() instanceof BaseLocation)) return;
		BaseLocation loc = (BaseLocation) market.getContainingLocation();
		int numJunk = market.getSize() * 5;
		float orbitRadius = primary.getRadius() + 300f;
		loc.addOrbitalJunk(primary, JUNK_CATEGORY, numJunk, 4f, 10f, orbitRadius, 200f, 10f, 30f, 30f, 0f);
	}
}
