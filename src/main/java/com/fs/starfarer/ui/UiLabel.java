package com.fs.starfarer.ui;

import com.fs.graphics.text.TextRenderer;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.util.input.AdvanceContext;

import java.awt.Color;

/**
 * A line of text as a component. Its text renderer draws the text inside the label's bounds, at
 * the point the alignment names.
 */
public class UiLabel extends UIPanel {
	private TextRenderer renderer;
	private Alignment alignment;

	public UiLabel(String text, String fontPath, Color color, boolean antiAlias, Alignment alignment) {
		renderer = new TextRenderer(text, fontPath);
		renderer.setColor(color);
		renderer.setAntiAlias(antiAlias);
		this.alignment = alignment;
	}

	public TextRenderer getRenderer() {
		return renderer;
	}

	/** Sizes the label to its text on one line: as wide as the text, one line of the font high. */
	public void autoSize() {
		setSize(renderer.getTextWidth(), renderer.getLineHeight());
	}

	@Override
	public void sizeChanged(float width, float height) {
		renderer.setSize(width, height);
	}

	@Override
	protected void advanceImpl(float amount) {
	}

	@Override
	protected void processInputImpl(AdvanceContext context) {
	}

	@Override
	protected void renderImpl(float alpha) {
		float x = getX();
		float y = getY() + getHeight();
		switch (alignment) {
			case TMID: case MID: case BMID:
				x += (getWidth() - renderer.getTextWidth()) / 2f;
				break;
			case TR: case RMID: case BR:
				x += getWidth() - renderer.getTextWidth();
				break;
			default:
		}
		switch (alignment) {
			case LMID: case MID: case RMID:
				y -= (getHeight() - renderer.getLineHeight()) / 2f;
				break;
			case BL: case BMID: case BR:
				y -= getHeight() - renderer.getLineHeight();
				break;
			default:
		}
		renderer.setAlphaMult(alpha);
		renderer.render(x, y);
	}

	/** Where in its bounds the text is drawn. */
	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	/** Sizes the label to the width given, as high as its text wrapped at that width. */
	public void autoSizeToWidth(float width) {
		int lines = Math.max(1, (int) Math.ceil(renderer.getTextWidth() / width));
		setSize(width, lines * renderer.getLineHeight());
	}
}
