/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the campaign's
 * events, their chances and those running.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.events;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;

import java.util.List;

public interface CampaignEventManagerAPI {
	EventProbabilityAPI getProbability(String eventType, LocationAPI location);

	EventProbabilityAPI getProbability(String eventType, SectorEntityToken token);

	EventProbabilityAPI getProbability(String eventType, MarketAPI market);

	EventProbabilityAPI getProbability(String eventType, Object targetObject);

	/** Sets up the event to be started later; null when it may not run now. */
	CampaignEventPlugin primeEvent(CampaignEventTarget target, String eventType, Object param);

	/** Starts the event at once; null when it may not run now. */
	CampaignEventPlugin startEvent(CampaignEventTarget target, String eventType, Object param);

	void startEvent(CampaignEventPlugin plugin);

	void endEvent(CampaignEventPlugin plugin);

	boolean isOngoing(CampaignEventTarget target, String eventType);

	CampaignEventPlugin getOngoingEvent(CampaignEventTarget target, String eventType);

	List<CampaignEventPlugin> getOngoingEvents();

	int getNumOngoing(String eventType);
}
