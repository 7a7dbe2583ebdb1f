/*
 * Pairs an intel item with the action a click on it opens, and sizes the panel to the given width,
 * with its height starting at zero.
 */
package com.fs.starfarer.campaign.comms.v2;

import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.ui.ScreenPanel;

/**
 * The box an intel item is shown in among a dialog's text, as wide as it is given.
 */
public class IntelMessagePanel extends ScreenPanel {
	private IntelInfoPlugin intel;
	/** What clicking the box opens; null for nothing. */
	private CommMessageAPI.MessageClickAction action;

	public IntelMessagePanel(IntelInfoPlugin intel, CommMessageAPI.MessageClickAction action, float width) {
		this.intel = intel;
		this.action = action;
		setSize(width, 0f);
	}

	public IntelInfoPlugin getIntel() {
		return intel;
	}

	public CommMessageAPI.MessageClickAction getAction() {
		return action;
	}
}
