package com.fs.starfarer.ui;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.util.Misc;

import java.awt.Color;

/**
 * A grid of stat modifications: each cell, at a column and row, holds a description and a value,
 * drawn over a background image. Flipped, the value comes first in its own narrow column and the
 * description follows after a gap; otherwise the description comes first and the value ends the
 * cell.
 */
public class StatModGrid extends ScreenPanel {
	private String backgroundSprite;
	private Sprite background;
	private float columnWidth;
	private float columnPad;
	private float rowHeight;
	private boolean flipped = false;
	private float valueWidth = 0f;
	private float valuePad = 0f;
	private Color valueColor = Misc.getHighlightColor();

	public StatModGrid(String backgroundSprite, float width, float columnWidth, float columnPad, float rowHeight) {
		this.backgroundSprite = backgroundSprite;
		this.columnWidth = columnWidth;
		this.columnPad = columnPad;
		this.rowHeight = rowHeight;
		setSize(width, 0f);
	}

	public void setFlipped(float valueWidth, float valuePad) {
		flipped = true;
		this.valueWidth = valueWidth;
		this.valuePad = valuePad;
	}

	/** The colour of the values added from now on. */
	public void setValueColor(Color valueColor) {
		this.valueColor = valueColor;
	}

	public void add(int column, int row, String desc, String value) {
		float x = column * (columnWidth + columnPad);
		float y = row * rowHeight;
		Label descLabel = new Label(desc, Color.white);
		Label valueLabel = new Label(value, valueColor);
		if (flipped) {
			add(valueLabel).inTL(x, y);
			add(descLabel).inTL(x + valueWidth + valuePad, y);
		} else {
			add(descLabel).inTL(x, y);
			add(valueLabel).inTL(x + columnWidth - valueLabel.getRenderer().getTextWidth(), y);
		}
	}

	/** The height of the given number of rows. */
	public float computeHeight(int rows) {
		return rows * rowHeight;
	}

	@Override
	protected void renderImpl(float alpha) {
		if (background == null) background = new Sprite(backgroundSprite);
		background.setSize(getWidth(), getHeight());
		background.setAlphaMult(alpha);
		background.render(getX(), getY());
		super.renderImpl(alpha);
	}
}
