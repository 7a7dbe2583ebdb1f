/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the default
 * simulator plugin, which adds to the tooltips of the simulator's options.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

public class SimulatorPluginImpl {
	/**
	 * Adds the option's extra value, when it has one, as a last paragraph. The data is the value
	 * of the option's button.
	 */
	public void appendToTooltip(TooltipMakerAPI tooltip, float pad, float width, Object data, Object extra) {
		if (extra != null) {
			tooltip.addPara(extra.toString(), pad);
		}
	}
}
