/*
 * A CutButton with a fully transparent background, so only the caption shows, in the button text
 * colour.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.CutButton;

import java.awt.Color;

/**
 * A button that is only its text.
 */
public class TextSpec extends CutButton {
	public TextSpec(String text) {
		super(text, StarfarerSettings.DEFAULT_FONT, new Color(0, 0, 0, 0), UIColors.BUTTON_TEXT);
	}
}
