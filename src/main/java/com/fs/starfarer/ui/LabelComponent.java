/*
 * Adds nothing to UiLabel but a public constructor that takes the font path, colour, anti-aliasing
 * and alignment.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.api.ui.Alignment;

import java.awt.Color;

/**
 * A label in its own font, as the campaign map draws over entities. It shares the labels' one
 * implementation.
 */
public class LabelComponent extends UiLabel {
	public LabelComponent(String text, String fontPath, Color color, boolean antiAlias, Alignment alignment) {
		super(text, fontPath, color, antiAlias, alignment);
	}
}
