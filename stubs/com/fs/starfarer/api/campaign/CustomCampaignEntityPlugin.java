/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the behaviour
 * of a custom entity.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.combat.ViewportAPI;

public interface CustomCampaignEntityPlugin {
	void advance(float amount);

	void render(CampaignEngineLayers layer, ViewportAPI viewport);
}
