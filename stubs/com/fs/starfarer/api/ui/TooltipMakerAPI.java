/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a tooltip that
 * content is added to, line by line.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.ui;

import com.fs.starfarer.api.combat.MutableStat;

import java.awt.Color;

public interface TooltipMakerAPI {
	/** How a grid of stat modifications shows each one: its value text and its colour. */
	interface StatModValueGetter {
		String getPercentValue(MutableStat.StatMod mod);

		String getMultValue(MutableStat.StatMod mod);

		String getFlatValue(MutableStat.StatMod mod);

		/** Null for the grid's own value colour. */
		Color getModColor(MutableStat.StatMod mod);
	}

	/** A paragraph below what is already there, after the padding. */
	void addPara(String text, float pad);

	/** A component below what is already there, after the padding. */
	void addCustom(UIComponentAPI component, float pad);

	/** A paragraph in the colour below what is already there, after the padding. */
	UIComponentAPI addPara(String text, Color color, float pad);
}
