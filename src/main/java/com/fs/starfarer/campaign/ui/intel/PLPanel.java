/*
 * Stacks one Label per playthrough log entry down from the top left, each placed below the last by
 * that label's height. Entries are read once in the constructor, so entries logged later get no
 * line. The retirement flag is only stored.
 */
package com.fs.starfarer.campaign.ui.intel;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.impl.campaign.plog.PlaythroughLog;
import com.fs.starfarer.ui.Label;
import com.fs.starfarer.ui.ScreenPanel;

/**
 * The playthrough log: its entries, oldest at the top, one line each.
 */
public class PLPanel extends ScreenPanel {
	private final boolean retirement;

	public PLPanel(float width, float height, boolean retirement) {
		this.retirement = retirement;
		setSize(width, height);
		float y = 0f;
		for (String entry : PlaythroughLog.getInstance().getEntries()) {
			Label line = new Label(entry, UIColors.BUTTON_TEXT);
			add(line).inTL(0f, y);
			y += line.getHeight();
		}
	}
}
