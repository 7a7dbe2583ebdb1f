/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a progress bar
 * shown at an entity on the map.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface CampaignProgressIndicatorAPI extends SectorEntityToken {
	boolean isStar();
}
