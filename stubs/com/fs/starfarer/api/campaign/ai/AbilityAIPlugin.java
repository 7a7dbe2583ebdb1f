/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the AI that
 * decides when a fleet uses one of its abilities.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.ai;

public interface AbilityAIPlugin {
	/** Called every frame the fleet's AI runs, with the time in days. */
	void advance(float days);
}
