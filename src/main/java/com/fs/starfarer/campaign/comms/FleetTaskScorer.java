/*
 * Gives the comm message list's entries, newest first, and whether entity tooltips on the map are
 * held back.
 */
package com.fs.starfarer.campaign.comms;

import java.util.List;

/**
 * The campaign screen's list of comm messages, newest first. While the mouse is over it, entity
 * tooltips on the map are held back.
 */
public interface FleetTaskScorer {
	/** The entries shown, newest first, as they are now. */
	List<CommEntry> getMessages();

	boolean isSkipEntityTooltip();
}
