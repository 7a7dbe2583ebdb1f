/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an ability a
 * campaign entity has, such as a fleet's emergency burn.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.combat.ViewportAPI;

import java.util.EnumSet;

public interface AbilityPlugin {
	/** Ties the plugin to its ability spec and the entity that has it. */
	void init(String id, SectorEntityToken entity);

	/** The ability spec's id. */
	String getId();

	/** True while the ability is on, or turning on or off. */
	boolean isActiveOrInProgress();

	/** Undoes whatever the ability is doing, before it is taken away. */
	void cleanup();

	/** Called when the player opens a market while the fleet has the ability. */
	void fleetOpenedMarket(MarketAPI market);

	/** The layers the ability draws in; null or empty when it draws nothing. */
	EnumSet<CampaignEngineLayers> getActiveLayers();

	void render(CampaignEngineLayers layer, ViewportAPI viewport);
}
