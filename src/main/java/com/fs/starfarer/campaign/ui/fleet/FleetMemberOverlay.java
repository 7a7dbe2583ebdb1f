/*
 * Keeps at most one status Label in the panel's bottom-left corner, 5 units in, and replaces it
 * whenever the text or the colour changes.
 */
package com.fs.starfarer.campaign.ui.fleet;

import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.ui.Label;
import com.fs.starfarer.ui.ScreenPanel;

import java.awt.Color;

/**
 * The status line over a fleet member's view. Null text hides it; an animated change fades the
 * new text in.
 */
public class FleetMemberOverlay extends ScreenPanel {
	private final FleetMemberView view;
	private final FleetData data;
	private Label status;

	public FleetMemberOverlay(FleetMemberView view, FleetData data) {
		this.view = view;
		this.data = data;
	}

	public void setStatusText(String text, Color color, boolean animate) {
		String current = status == null ? null : status.getText();
		// Returns early only when nothing would change: both texts are null, or the text is the
		// same and the colour equal. A non-null text with no label yet always falls through.
		if (text == null ? current == null : text.equals(current) && color.equals(status.getColor())) return;
		if (status != null) remove(status);
		// The old label is detached before any new one is made, so no more than one is ever
		// attached.
		status = null;
		if (text == null) return;
		status = new Label(text, color);
		add(status).inBL(5f, 5f);
		if (animate) {
			// forceOut followed by fadeIn makes the new label start from invisible.
			status.getFader().forceOut();
			status.getFader().fadeIn();
		}
	}
}
