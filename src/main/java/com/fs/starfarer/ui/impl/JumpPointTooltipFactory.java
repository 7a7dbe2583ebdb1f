package com.fs.starfarer.ui.impl;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.campaign.JumpPoint;

import java.util.List;

/**
 * The map's tooltip for a jump point: its name and where it leads.
 */
public class JumpPointTooltipFactory {
	/** A point with no destination, or with several, says so instead of naming one. */
	public static StandardTooltipV2 createTooltip(final JumpPoint point) {
		return new StandardTooltipV2Expandable(StandardTooltipV2.DEFAULT_WIDTH, false) {
			@Override
			public void createImpl(boolean expanded) {
				setTitleFont("graphics/fonts/orbitron20aabold.fnt");
				addTitle(point.getFullName(), UIColors.BUTTON_TEXT).setAlignment(Alignment.MID);
				setParaSmallInsignia();
				List<?> destinations = point.getDestinations();
				if (destinations.isEmpty()) {
					addPara("这个跳跃点是异常的，没有可达到的目的地。", 10f);
				} else if (destinations.size() > 1) {
					addPara("该跳跃点具有多个可能的目的地，且重力读数不能提供任何有用的数据解释。", 10f);
				} else {
					JumpPointAPI.JumpDestination dest = (JumpPointAPI.JumpDestination) destinations.get(0);
					addPara("目的地：" + dest.getDestination().getName(), 10f);
				}
			}
		};
	}
}
