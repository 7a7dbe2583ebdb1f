package com.fs.starfarer.ui;

import com.fs.graphics.text.Font;
import com.fs.graphics.text.TextLabel;
import com.fs.starfarer.util.input.AdvanceContext;

import java.awt.Color;

/**
 * Text as a component: the engine's text label, drawn at the component's top left. It is as high
 * as its lines in the font.
 */
public class Label extends UIPanel {
	public static final String FONT = "graphics/fonts/orbitron20aabold.fnt";

	private TextLabel label;
	private Color highlightColor;
	private String[] highlights = new String[0];

	public Label(String text, Color color) {
		label = new TextLabel(text, FONT);
		label.setColor(color);
		setSize(0f, text.split("\n", -1).length * Font.getFont(FONT).getLineHeight());
	}

	public String getText() {
		return label.getText();
	}

	public Color getColor() {
		return label.getColor();
	}

	/** The parts of the text shown in the highlight colour. */
	public void setHighlight(Color color, String... highlights) {
		this.highlightColor = color;
		this.highlights = highlights;
	}

	public Color getHighlightColor() {
		return highlightColor;
	}

	public String[] getHighlights() {
		return highlights;
	}

	@Override
	protected void advanceImpl(float amount) {
	}

	@Override
	protected void processInputImpl(AdvanceContext context) {
	}

	@Override
	protected void renderImpl(float alpha) {
		label.setAlphaMult(alpha);
		label.renderAt(getX(), getY() + getHeight());
	}
}
