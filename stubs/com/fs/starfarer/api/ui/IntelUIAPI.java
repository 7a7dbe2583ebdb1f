/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the intel
 * screen as its items see it.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.ui;

import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;

public interface IntelUIAPI {
	/** Builds the item's entry and description again. */
	void updateUIForItem(IntelInfoPlugin plugin);
}
