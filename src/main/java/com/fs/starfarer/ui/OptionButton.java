/*
 * Cut-style renderer for a dialog option that puts the shortcut and a period before the text, as
 * in "1. Leave"; a null border colour becomes black.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

/**
 * A dialog option: its text, with the shortcut in a box of the border colour.
 */
public class OptionButton extends CutButton {
	public enum Style {
		NORMAL,
		STORY,
	}

	private String shortcut;
	private Style style;

	public OptionButton(String text, String shortcut, Color textColor, Color shortcutBorderColor, Style style) {
		super(shortcut == null ? text : shortcut + ". " + text, StarfarerSettings.DEFAULT_FONT,
				shortcutBorderColor == null ? Color.black : shortcutBorderColor, textColor);
		this.shortcut = shortcut;
		this.style = style;
	}
}
