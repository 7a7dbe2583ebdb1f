/*
 * Cut-style renderer with a black border and a second text renderer for the shortcut. When
 * setShowShortcut is on, it draws the shortcut at the right, inside the padding. A caption, if
 * given, replaces the text as the main label.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.text.TextRenderer;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

/**
 * A text button of a set size, with a caption and its shortcut in their own colour.
 */
public class ColoredTextButton extends CutButton {
	private float width;
	private float height;
	private String soundsPrefix;
	private TextRenderer shortcut;
	private boolean showShortcut = false;
	private float pad;

	public ColoredTextButton(String text, float width, float height, String soundsPrefix, String caption, String shortcut,
			Color textColor, Color shortcutColor, float pad) {
		super(caption == null ? text : caption, StarfarerSettings.DEFAULT_FONT, Color.black, textColor);
		this.width = width;
		this.height = height;
		this.soundsPrefix = soundsPrefix;
		// A null shortcut becomes empty text, so the shortcut renderer always exists.
		this.shortcut = new TextRenderer(shortcut == null ? "" : shortcut, StarfarerSettings.DEFAULT_FONT);
		this.shortcut.setColor(shortcutColor);
		this.pad = pad;
	}

	public void setShowShortcut(boolean showShortcut) {
		this.showShortcut = showShortcut;
	}

	@Override
	public void render(Position pos, float opacity, float over, boolean disabled, boolean checked, ButtonWidget button) {
		super.render(pos, opacity, over, disabled, checked, button);
		if (showShortcut) {
			shortcut.setAlphaMult(opacity);
			// The x is the right edge minus the text width minus the pad: x 100, width 200, text
			// 30 and pad 5 give 265.
			shortcut.render(pos.getX() + pos.getWidth() - shortcut.getTextWidth() - pad, pos.getCenterY() + shortcut.getLineHeight() / 2f);
		}
	}
}
