/*
 * Builds the simulator's option list: addOption makes an OptionButton for each option and stacks
 * it below the panel's existing children. Each button carries a label with the option's title and
 * a tooltip hung to its left. The tooltip fills itself from the OptionInfo each time it is shown,
 * then hands the button's data and the info's extra value to the simulator plugin to add more.
 * Each button takes the panel's width at the moment it is added, so the panel should be sized
 * before any options are added.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.util.Misc;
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
			// The tooltip is fixed at TOOLTIP_WIDTH with expansion off, so createImpl always
			// receives the same form.
			StandardTooltipV2Expandable.addTooltipLeft(this, new OptionTooltip(this, TOOLTIP_WIDTH, false, false, info));
		}

		static class OptionTooltip extends StandardTooltipV2Expandable {
			final OptionButton outer;
			private final OptionInfo info;

			OptionTooltip(OptionButton outer, float tooltipWidth, boolean enableExpand, boolean startExpanded, OptionInfo info) {
				super(tooltipWidth, enableExpand, startExpanded);
				this.outer = outer;
				this.info = info;
			}

			/**
			 * Content is the same whether expanded or not.
			 */
			@Override
			public void createImpl(boolean expanded) {
				this.addTitle(this.info.title);
				this.addPara(this.info.text, 10.0F);
				// The warning line is added only when set, in the negative highlight color.
				if (this.info.warning != null) {
					this.addPara(this.info.warning, Misc.getNegativeHighlightColor(), 10.0F);
				}

				// The simulator plugin appends its own content after the built-in text, given the button's
				// data and the option's extra value.
				Misc.getSimulatorPlugin().appendToTooltip(this, 10.0F, TOOLTIP_WIDTH, this.outer.data, this.info.extra);
			}
		}
	}

	/** Adds the option's button below the others. */
	public OptionButton addOption(Object data, OptionInfo info) {
		OptionButton button = new OptionButton(data, info);
		// The slot follows from the child count: with two buttons already present, the new one
		// goes at y = 2 × 25 = 50.
		float y = getChildrenCopy().size() * BUTTON_HEIGHT;
		button.setSize(getWidth(), BUTTON_HEIGHT);
		add(button).inTL(0f, y);
		return button;
	}
}
