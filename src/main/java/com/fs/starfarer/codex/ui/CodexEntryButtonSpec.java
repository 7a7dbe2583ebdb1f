/*
 * A CutButton captioned with the entry's title. It takes the standard background but a text colour
 * chosen by the caller, and keeps the entry on the button.
 */
package com.fs.starfarer.codex.ui;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.CutButton;

import java.awt.Color;

/**
 * A button for a codex page, showing its title.
 */
public class CodexEntryButtonSpec extends CutButton {
	private final CodexEntry entry;

	public CodexEntryButtonSpec(CodexEntry entry, Color textColor) {
		super(entry.getTitle(), StarfarerSettings.DEFAULT_FONT, UIColors.BUTTON_BG, textColor);
		this.entry = entry;
	}
}
