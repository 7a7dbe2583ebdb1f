/*
 * Stand-in for the game's modding API (outside code, not served by any registry): what a fleet's
 * own listeners are told.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.BattleAPI;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;

public interface FleetEventListener {
	/** The fleet took part in the battle, which the primary winner won. */
	void reportBattleOccurred(CampaignFleetAPI fleet, CampaignFleetAPI primaryWinner, BattleAPI battle);
}
