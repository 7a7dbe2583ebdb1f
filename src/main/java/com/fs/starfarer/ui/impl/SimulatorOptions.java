package com.fs.starfarer.ui.impl;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.Label;
import com.fs.starfarer.ui.ScreenPanel;

/**
 * The simulator's options: a column of buttons as wide as the panel, one per option.
 */
public class SimulatorOptions extends ScreenPanel {
	private static final float BUTTON_HEIGHT = 25f;
	private static final float TOOLTIP_WIDTH = 300f;

	/** What an option is called and does, a warning or null, and a value for the simulator plugin. */
	public static class OptionInfo {
		public String title;
		public String text;
		public String warning;
		public Object extra;

		public OptionInfo(String title, String text, String warning, Object extra) {
			this.title = title;
			this.text = text;
			this.warning = warning;
			this.extra = extra;
		}
	}

	/** An option's button: its title, the value it stands for, and a tooltip telling what it does. */
	public static class OptionButton extends ButtonWidget {
		public Object data;

		public OptionButton(Object data, OptionInfo info) {
			this.data = data;
			add(new Label(info.title, UIColors.BUTTON_TEXT)).inLMid(5f);
			StandardTooltipV2Expandable.addTooltipLeft(this, new SimulatorOptions$OptionButton$1(this, TOOLTIP_WIDTH, false, false, info));
		}
	}

	/** Adds the option's button below the others. */
	public OptionButton addOption(Object data, OptionInfo info) {
		OptionButton button = new OptionButton(data, info);
		float y = getChildrenCopy().size() * BUTTON_HEIGHT;
		button.setSize(getWidth(), BUTTON_HEIGHT);
		add(button).inTL(0f, y);
		return button;
	}
}
