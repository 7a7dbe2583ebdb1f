/*
 * Builds a full-screen panel of the campaign core screens from fresh campaign data. The panel is
 * sized to the screen before the fleet and intel tabs are made, so each tab can take its size.
 * showTab passes an optional message to the intel tab before switching, and rendering darkens the
 * map behind the tabs.
 */
package com.fs.starfarer.ui.newui;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.campaign.CampaignCoreUIData;
import com.fs.starfarer.campaign.comms.CommMessage;
import com.fs.starfarer.coreui.CoreUIScreen;
import com.fs.starfarer.coreui.FleetTab;
import com.fs.starfarer.coreui.IntelTab;
import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.settings.StarfarerSettings;

/**
 * The campaign's core screens (fleet, refit, character, intel, outposts) as one panel over the
 * whole screen; the campaign interface hands it out when it is open. It holds the fleet and the
 * intel tabs.
 */
public class CoreUI extends CoreUIScreen {
	private IntelTab intel = new IntelTab();

	/** The core screens over the player's fleet in the campaign. */
	public CoreUI() {
		super(new CampaignCoreUIData(), null);
		// This must come before the tabs are made, because they are sized from getWidth and
		// getHeight.
		setSize(StarfarerSettings.getScreenWidth(), StarfarerSettings.getScreenHeight());
		FleetTab fleet = new FleetTab();
		fleet.setSize(getWidth(), getHeight());
		setFleetTab(fleet);
		intel.setSize(getWidth(), getHeight());
		addTab(CoreUITabId.INTEL, intel);
	}

	/** Opens the tab; the intel tab shows the comm message handed over, or none. */
	public void showTab(CoreUITabId id, Object param) {
		// Any param that is not a CommMessage, null included, passes null to the intel tab.
		if (id == CoreUITabId.INTEL) intel.showMessage(param instanceof CommMessage ? (CommMessage) param : null);
		showTab(id);
	}

	/** The screens cover the map. */
	@Override
	protected void renderImpl(float alpha) {
		// The quad is drawn before super so the tabs appear on top of it; the 0.9 factor lets a
		// little of the map show through.
		IndicatorRenderLayer.renderQuad(getX(), getY(), getWidth(), getHeight(), UIColors.BUTTON_BG_DARK, alpha * 0.9f);
		super.renderImpl(alpha);
	}
}
