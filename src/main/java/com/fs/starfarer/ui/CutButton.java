/*
 * Renders a button as a border-coloured quad whose alpha rises with the highlight. The label text
 * is drawn on top, centred or at the left edge.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.text.TextRenderer;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.ui.CutStyle;
import com.fs.starfarer.renderers.IndicatorRenderLayer;

import java.awt.Color;

/**
 * A button's text over a box in its border colour, brighter while highlighted, with the corners
 * the cut style names cut off.
 */
public class CutButton implements ButtonWidget.Renderer {
	protected TextRenderer text;
	private Color borderColor;
	private Color textColor;
	private Alignment alignment = Alignment.MID;
	private CutStyle cutStyle = CutStyle.NONE;

	public CutButton(String text, String font, Color borderColor, Color textColor) {
		this.text = new TextRenderer(text, font);
		this.borderColor = borderColor;
		this.textColor = textColor;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	public void setCutStyle(CutStyle cutStyle) {
		this.cutStyle = cutStyle;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;
	}

	public void render(Position pos, float opacity, float over, boolean disabled, boolean checked, ButtonWidget button) {
		// Alpha runs from half the opacity with no highlight to full opacity at full highlight;
		// opacity 1 and over 0.5 give 0.75.
		IndicatorRenderLayer.renderQuad(pos.getX(), pos.getY(), pos.getWidth(), pos.getHeight(), borderColor,
				opacity * (0.5f + 0.5f * over));
		float x = pos.getX();
		// Only MID centres the text; every other alignment starts it at the left edge.
		if (alignment == Alignment.MID) x = pos.getCenterX() - text.getTextWidth() / 2f;
		text.setColor(textColor);
		// Disabled text is drawn at half the opacity.
		text.setAlphaMult(disabled ? opacity * 0.5f : opacity);
		// The y passed is the vertical centre plus half a line height.
		text.render(x, pos.getCenterY() + text.getLineHeight() / 2f);
	}
}
