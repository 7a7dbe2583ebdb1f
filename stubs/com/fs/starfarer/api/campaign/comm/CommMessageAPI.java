/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a message shown
 * in the campaign.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.comm;

public interface CommMessageAPI {
	/** What clicking a message opens. */
	public static enum MessageClickAction {
		FLEET_TAB,
		REFIT_TAB,
		INTEL_TAB,
		CHARACTER_TAB,
		INCOME_TAB,
		INTERACTION_DIALOG,
	}
}
