/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the raid and bombard commands.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

public class MarketCMD {
	public enum RaidDangerLevel {
		NONE,
		MINIMAL,
		LOW,
		MEDIUM,
		HIGH,
		EXTREME,
	}

	/**
	 * Shows a modification as a signed whole number, a signed whole percent or a multiplier with
	 * two decimals. With withNegative, negative values take the negative highlight colour.
	 */
	public static TooltipMakerAPI.StatModValueGetter statPrinter(final boolean withNegative) {
		return new TooltipMakerAPI.StatModValueGetter() {
			public String getPercentValue(MutableStat.StatMod mod) {
				return (mod.value >= 0 ? "+" : "") + Math.round(mod.value) + "%";
			}

			public String getMultValue(MutableStat.StatMod mod) {
				return "x" + Math.round(mod.value * 100f) / 100f;
			}

			public String getFlatValue(MutableStat.StatMod mod) {
				return (mod.value >= 0 ? "+" : "") + Math.round(mod.value);
			}

			public Color getModColor(MutableStat.StatMod mod) {
				if (withNegative && mod.value < 0) return Misc.getNegativeHighlightColor();
				return null;
			}
		};
	}
}
