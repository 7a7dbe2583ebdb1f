/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a listener told
 * around each time an industry applies its effects to its market.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.listeners;

import com.fs.starfarer.api.campaign.econ.Industry;

public interface IndustryApplyListener {
	void reportIndustryAboutToBeApplied(Industry industry);

	void reportIndustryApplied(Industry industry);
}
