/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a terrain's behaviour.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface CampaignTerrainPlugin {
	void init(String terrainId, SectorEntityToken entity, Object params);
}
