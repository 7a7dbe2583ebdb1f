/*
 * Cut-style renderer with a black border and white text that adds the shortcut in brackets. It
 * draws an optional icon at the button's x and y over the text.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.Sprite;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

/**
 * A text button with an icon at its left.
 */
public class IconButton extends CutButton {
	private Sprite icon;

	public IconButton(String text, String shortcut, Sprite icon) {
		// Text "Save" with shortcut "S" gives "Save [S]".
		super(shortcut == null ? text : text + " [" + shortcut + "]", StarfarerSettings.DEFAULT_FONT, Color.black, Color.white);
		this.icon = icon;
	}

	@Override
	public void render(Position pos, float opacity, float over, boolean disabled, boolean checked, ButtonWidget button) {
		super.render(pos, opacity, over, disabled, checked, button);
		if (icon != null) {
			icon.setAlphaMult(opacity);
			icon.render(pos.getX(), pos.getY());
		}
	}
}
