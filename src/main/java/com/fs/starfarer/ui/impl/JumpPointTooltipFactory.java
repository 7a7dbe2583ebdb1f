package com.fs.starfarer.ui.impl;

import com.fs.starfarer.campaign.JumpPoint;

/**
 * The map's tooltip for a jump point: its name, where it leads, and what lies near where it lands.
 */
public class JumpPointTooltipFactory {
	public static StandardTooltipV2 createTooltip(final JumpPoint point) {
		return new JumpPointTooltipFactory$1(StandardTooltipV2.DEFAULT_WIDTH, false, false, point);
	}
}
