/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an entity whose behaviour is a terrain plugin.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface CampaignTerrainAPI extends SectorEntityToken {
	CampaignTerrainPlugin getPlugin();
}
