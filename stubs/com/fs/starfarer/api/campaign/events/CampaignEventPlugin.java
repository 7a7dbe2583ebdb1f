/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a campaign event.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.events;

import com.fs.starfarer.api.campaign.comm.MessagePriority;

public interface CampaignEventPlugin {
	void init(String eventType, CampaignEventTarget eventTarget);

	String getEventType();

	CampaignEventTarget getEventTarget();

	/** A value the event is started with. */
	void setParam(Object param);

	/** The chance the event started with; 1 when started directly. */
	void setProbability(float probability);

	void startEvent();

	void advance(float amount);

	/** Once true, the event is cleaned up and dropped. */
	boolean isDone();

	void cleanup();

	/** Whether the event may run more than once on the same target at a time. */
	boolean allowMultipleOngoingForSameTarget();

	/** The stage reported while the event is possible, or null. */
	String getStageIdForPossible();

	/** The stage reported while the event is likely, or null. */
	String getStageIdForLikely();

	MessagePriority getWarningWhenPossiblePriority();

	MessagePriority getWarningWhenLikelyPriority();
}
