/*
 * Shows a button label with its shortcut in trailing square brackets, and rebuilds the label text
 * each time the shortcut changes.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.input.Hotkeys;

import java.awt.Color;

/**
 * A text button that shows its shortcut after the text. The key given names the shortcut by the
 * key's own name.
 */
public class ShortcutButton extends CutButton {
	private String shortcut;
	private float pad;
	private boolean wide = false;

	public ShortcutButton(String text, String shortcut, Color textColor, float pad) {
		super(text, StarfarerSettings.DEFAULT_FONT, Color.black, textColor);
		this.shortcut = shortcut;
		this.pad = pad;
		showShortcut();
	}

	public void setWide(boolean wide) {
		this.wide = wide;
	}

	public void setShortcutKey(Hotkeys.Shortcut key) {
		// A null key keeps the current shortcut but still rebuilds the label.
		if (key != null) shortcut = Hotkeys.getShortcutLabel(key);
		showShortcut();
	}

	private void showShortcut() {
		// Any earlier trailing bracketed suffix is stripped first, so "Save [X]" returns to "Save"
		// and a new key replaces the old suffix instead of stacking a second one.
		String base = text.getText().replaceAll(" \\[[^\\]]*\\]$", "");
		// With no shortcut the label is just the bare text.
		text.setText(shortcut == null ? base : base + " [" + shortcut + "]");
	}
}
