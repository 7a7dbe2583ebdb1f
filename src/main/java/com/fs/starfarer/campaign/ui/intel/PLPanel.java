package com.fs.starfarer.campaign.ui.intel;

import com.fs.starfarer.ui.ScreenPanel;

/**
 * The panel that shows the playthrough log.
 */
public class PLPanel extends ScreenPanel {
	private final boolean retirement;

	public PLPanel(float width, float height, boolean retirement) {
		this.retirement = retirement;
		setSize(width, height);
	}
}
