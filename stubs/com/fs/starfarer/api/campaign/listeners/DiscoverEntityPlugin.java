/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a plugin that
 * handles an entity when the player's sensors first make it out in full. The sector's generic
 * plugin manager picks it by its priority for the entity.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.GenericPlugin;

public interface DiscoverEntityPlugin extends GenericPlugin {
	void discoverEntity(SectorEntityToken entity);
}
