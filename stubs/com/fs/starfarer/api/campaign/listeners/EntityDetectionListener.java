/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a listener told
 * how well the player's sensors make out an entity, each time that changes.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.SectorEntityToken.VisibilityLevel;

public interface EntityDetectionListener {
	void reportDetectedEntity(SectorEntityToken entity, VisibilityLevel level);
}
