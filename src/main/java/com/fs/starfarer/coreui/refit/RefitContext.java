/*
 * Gives refit code a single view of where a refit happens: the entity docked with, the ship
 * display, the core UI state and API, the member, the tab, and the calls that bring the display in
 * line with the variant.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.starfarer.api.campaign.CoreUIAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.coreui.CoreUIScreen;
import com.fs.starfarer.coreui.TabPlugin;

/**
 * Where a ship is being refitted.
 */
public interface RefitContext {
	/** The station or planet the fleet is docked with; null for a refit in the field. */
	SectorEntityToken getOtherEntity();

	/** The picture of the ship being refitted; null when nothing shows it. */
	ShipDisplay getShipDisplay();

	/** What the core screens were opened with. */
	CoreUIScreen.CoreUIState getCoreUI();

	CoreUIAPI getCoreUIAPI();

	/** The fleet member being refitted. */
	FleetMemberAPI getMember();

	/** The tab the refit happens in. */
	TabPlugin getRefitTab();

	/** Brings what the screen shows in line with the variant being refitted. */
	void syncWithCurrentVariant();

	/**
	 * As the no-argument form, with showMessages saying whether messages may be shown while
	 * syncing.
	 */
	void syncWithCurrentVariant(boolean showMessages);

	/** When set, the next member set on the display is set even if it is the one shown. */
	void setForceSetMemberNextCall(boolean force);
}
