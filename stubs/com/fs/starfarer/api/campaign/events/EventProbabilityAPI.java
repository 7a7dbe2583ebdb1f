/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the chance of
 * one event type on one target.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.events;

public interface EventProbabilityAPI {
	String getEventType();

	CampaignEventTarget getEventTarget();

	/** The plugin the event runs with once it starts. */
	CampaignEventPlugin getPlugin();

	/** The chance, scaled by the event spec's multiplier. */
	float getProbability();

	void increaseProbability(float p);

	void decreaseProbability(float p);

	/** A primed event is never started by chance; it waits to be started. */
	void setPrimed(boolean primed);
}
