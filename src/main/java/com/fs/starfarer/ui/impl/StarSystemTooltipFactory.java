/*
 * Makes the star system tooltip as an expandable tooltip that reads the system each time it is
 * shown, so the current name and constellation appear on every display.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.campaign.StarSystemAPI;

/**
 * The map's tooltip for a star system: its name, and its constellation when it is in one.
 */
public class StarSystemTooltipFactory {
	public static StandardTooltipV2 createTooltip(final StarSystemAPI system) {
		return new StandardTooltipV2Expandable(StandardTooltipV2.DEFAULT_WIDTH, false) {
			@Override
			public void createImpl(boolean expanded) {
				addTitle(system.getName(), UIColors.BUTTON_TEXT);
				if (system.isInConstellation()) {
					addPara(system.getConstellation().getNameWithType(), 10f);
				}
			}
		};
	}
}
