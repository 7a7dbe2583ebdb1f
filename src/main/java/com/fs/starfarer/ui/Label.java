/*
 * Label in a fixed bold font, aligned top left, whose height is its line count times the font's
 * line height; its width is set to 0. The highlight methods pass straight to the renderer that
 * UiLabel holds.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.LabelAPI;

import java.awt.Color;

/**
 * Text as a component in the default font, drawn from its top left. It is as high as its lines
 * in the font.
 */
public class Label extends UiLabel implements LabelAPI {
	public static final String FONT = "graphics/fonts/orbitron20aabold.fnt";

	public Label(String text, Color color) {
		super(text, FONT, color, true, Alignment.TL);
		// A limit of -1 keeps trailing empty parts, so "a\nb\n" counts as three lines.
		setSize(0f, text.split("\n", -1).length * getRenderer().getLineHeight());
	}

	public String getText() {
		return getRenderer().getText();
	}

	public Color getColor() {
		return getRenderer().getColor();
	}

	/** The parts of the text shown in the highlight colour. */
	public void setHighlight(Color color, String... highlights) {
		getRenderer().setHighlightColor(color);
		getRenderer().setHighlight(highlights);
	}

	public Color getHighlightColor() {
		return getRenderer().getHighlightColor();
	}

	/** The same in the font given. */
	public Label(String text, Color color, String font) {
		super(text, font, color, true, Alignment.TL);
		setSize(0f, text.split("\n", -1).length * getRenderer().getLineHeight());
	}

	/** The same in the font given, drawn at the point the alignment names. */
	public Label(String text, String font, Color color, boolean antiAlias, Alignment alignment) {
		// Unlike the other two constructors, this one sets no height from the line count.
		super(text, font, color, antiAlias, alignment);
	}

	public void setHighlightColor(Color color) {
		getRenderer().setHighlightColor(color);
	}

	/** The renderer highlights the text wherever it appears, the last place included. */
	public void highlightLast(String text) {
		// Sets the one string through the renderer's varargs highlight setter.
		getRenderer().setHighlight(text);
	}
}
