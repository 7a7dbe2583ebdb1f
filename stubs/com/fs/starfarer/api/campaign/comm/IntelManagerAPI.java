/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the intel the
 * player knows of.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.comm;

import com.fs.starfarer.api.campaign.TextPanelAPI;

import java.util.List;

public interface IntelManagerAPI {
	/** The visible intel of the class, subclasses included. */
	List<IntelInfoPlugin> getIntel(Class c);

	/** Makes the intel visible and announces it. */
	void addIntel(IntelInfoPlugin plugin);

	/**
	 * Makes the intel visible; unless silent, announces it in the text panel, or as a campaign
	 * message when the panel is null.
	 */
	void addIntel(IntelInfoPlugin plugin, boolean silent, TextPanelAPI textPanel);

	/** Removes the intel, visible or queued. */
	void removeIntel(IntelInfoPlugin plugin);

	boolean isPlayerInRangeOfCommRelay();
}
