/*
 * A ScreenPanel holding one centred label that shows the clock's calendar date. The constructor
 * formats the current date, sizes the label to fit that text and sizes the panel to the label.
 * Each advance formats the date again unless setPreventUpdate(true) is holding it, then lets the
 * panel advance its children.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.CampaignClock;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.UiLabel;

import java.awt.Color;
import java.util.Calendar;

/**
 * The clock's date as text, "year.month.day", brought up to date each frame unless updates are
 * held.
 */
public class DateDisplay extends ScreenPanel {
	private final CampaignClock clock;
	private final UiLabel label;
	private boolean preventUpdate = false;

	public DateDisplay(CampaignClock clock, Color color) {
		this.clock = clock;
		label = new UiLabel(format(clock.getCal()), "graphics/fonts/orbitron24aabold.fnt", color, true, Alignment.MID);
		label.autoSize();
		add(label).inMid();
		setSize(label.getWidth(), label.getHeight());
	}

	private static String format(Calendar cal) {
		// Calendar.MONTH counts from zero, hence the +1. Nothing is zero-padded, so year 206,
		// January 5 reads "206.1.5".
		return cal.get(Calendar.YEAR) + "." + (cal.get(Calendar.MONTH) + 1) + "." + cal.get(Calendar.DAY_OF_MONTH);
	}

	/** While held, the text keeps the date it last showed. */
	public void setPreventUpdate(boolean preventUpdate) {
		this.preventUpdate = preventUpdate;
	}

	@Override
	protected void advanceImpl(float amount) {
		// Even while held, super still advances, so the label goes on animating with its old text.
		if (!preventUpdate) label.setText(format(clock.getCal()));
		super.advanceImpl(amount);
	}
}
