package com.fs.starfarer.campaign.comms;

import java.util.ArrayList;
import java.util.List;

/**
 * The campaign screen's list of comm messages, newest first. While the mouse is over it, entity
 * tooltips on the map are held back.
 */
public class FleetTaskScorer {
	private List<CommEntry> messages = new ArrayList<CommEntry>();
	private boolean skipEntityTooltip = false;

	/** The live list. */
	public List<CommEntry> getMessages() {
		return messages;
	}

	public boolean isSkipEntityTooltip() {
		return skipEntityTooltip;
	}

	public void setSkipEntityTooltip(boolean skipEntityTooltip) {
		this.skipEntityTooltip = skipEntityTooltip;
	}
}
