/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the plugin of an
 * objective entity (a relay, a nav buoy, a sensor array), which tells what holding it does.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

public interface CampaignObjective {
	/** Adds what the objective does for its holder to the tooltip, after the padding. */
	void printEffect(TooltipMakerAPI text, float pad);
}
