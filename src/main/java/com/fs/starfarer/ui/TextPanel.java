/*
 * A centred text label whose text is replaced in place through its renderer, without resizing the
 * label.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.api.ui.Alignment;

import java.awt.Color;

/**
 * A label whose text is set again as it changes, drawn centred in its bounds.
 */
public class TextPanel extends UiLabel {
	public TextPanel(String text, String fontPath, Color color, boolean antiAlias) {
		super(text, fontPath, color, antiAlias, Alignment.MID);
	}

	public void setText(String text) {
		getRenderer().setText(text);
	}
}
