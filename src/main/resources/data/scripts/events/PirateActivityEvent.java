/*
 * Counts days on the sector clock from advance until ten have passed, and posts player-coloured
 * messages on start and in cleanup. The started flag keeps cleanup silent for an event that never
 * started.
 */
package data.scripts.events;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.comm.MessagePriority;
import com.fs.starfarer.api.campaign.events.CampaignEventPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;
import com.fs.starfarer.api.util.Misc;

/**
 * The event "pirate_activity": pirates are active around the target for 10 days. The player is
 * told when it starts and when it is over.
 */
public class PirateActivityEvent implements CampaignEventPlugin {
	public static final float DAYS = 10f;

	private String eventType;
	private CampaignEventTarget eventTarget;
	private boolean started = false;
	/**
	 * Counted by advance whether or not the event has started.
	 */
	private float days = 0f;

	public void init(String eventType, CampaignEventTarget eventTarget) {
		this.eventType = eventType;
		this.eventTarget = eventTarget;
	}

	public String getEventType() {
		return eventType;
	}

	public CampaignEventTarget getEventTarget() {
		return eventTarget;
	}

	/**
	 * The event takes no parameter, so the value is dropped, as is the probability below.
	 */
	public void setParam(Object param) {
	}

	public void setProbability(float probability) {
	}

	public void startEvent() {
		started = true;
		tell("Pirates have been sighted near " + getPlace());
	}

	public void advance(float amount) {
		// convertToDays turns the frame's amount into days, the unit that DAYS is measured in.
		days += Global.getSector().getClock().convertToDays(amount);
	}

	public boolean isDone() {
		return days >= DAYS;
	}

	/** Also called for an event that never started, which tells nothing. */
	public void cleanup() {
		if (started) tell("The pirates near " + getPlace() + " have moved on");
	}

	/**
	 * Only one such event at a time per target.
	 */
	public boolean allowMultipleOngoingForSameTarget() {
		return false;
	}

	public String getStageIdForPossible() {
		return "possible";
	}

	public String getStageIdForLikely() {
		return "likely";
	}

	public MessagePriority getWarningWhenPossiblePriority() {
		// No warning is posted at either stage.
		return null;
	}

	public MessagePriority getWarningWhenLikelyPriority() {
		return null;
	}

	private String getPlace() {
		// A target with an entity is named after it; otherwise the location's name is used, so the
		// target needs at least a location.
		if (eventTarget.getEntity() != null) return eventTarget.getEntity().getName();
		return eventTarget.getLocation().getName();
	}

	private void tell(String text) {
		Global.getSector().getCampaignUI().addMessage(new MessageIntel(text, Misc.getBasePlayerColor()));
	}
}
