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
	LabelAPI addPara(String text, Color color, float pad);

	/** Paragraphs added after this are in the small insignia font. */
	void setParaSmallInsignia();

	/** Paragraphs added after this are in the large insignia font. */
	void setParaInsigniaLarge();

	/** Paragraphs added after this are in the default font again. */
	void setParaFontDefault();

	/** Paragraphs added after this start with the prefix; null ends the list. */
	void setBulletedListMode(String prefix);

	/** Each "%s" in the format takes the next of the highlights, in the highlight colour. */
	LabelAPI addPara(String format, float pad, Color color, Color highlightColor, String... highlights);

	/** A button of the size below what is already there; data tells which button was pressed. */
	ButtonAPI addButton(String text, Object data, Color base, Color dark, float width, float height, float pad);
}
