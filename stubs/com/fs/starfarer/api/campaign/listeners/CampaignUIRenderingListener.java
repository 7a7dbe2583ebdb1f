/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a listener that
 * draws on the campaign screen in screen coordinates, under the interface or over it.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.combat.ViewportAPI;

public interface CampaignUIRenderingListener {
	void renderInUICoordsBelowUI(ViewportAPI viewport);

	void renderInUICoordsAboveUIAndTooltips(ViewportAPI viewport);
}
