package com.fs.starfarer.ui.newui;

import com.fs.starfarer.campaign.CampaignCoreUIData;
import com.fs.starfarer.coreui.CoreUIScreen;

/**
 * The campaign's core screens (fleet, refit, character, intel, outposts) as one panel; the
 * campaign interface hands it out when it is open.
 */
public class CoreUI extends CoreUIScreen {
	/** The core screens over the player's fleet in the campaign. */
	public CoreUI() {
		super(new CampaignCoreUIData(), null);
	}
}
