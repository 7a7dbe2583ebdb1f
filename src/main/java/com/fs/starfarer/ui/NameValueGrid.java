/*
 * Places name and value labels in a cell at any column and row. Both labels span the cell width,
 * the name aligned left and the value right. The panel height grows to the highest row used.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.api.ui.Alignment;

import java.awt.Color;

/**
 * A grid of names and values in one font: each cell, at a column and row, holds a name at its
 * left and a value ending at its right. The grid grows to hold its rows.
 */
public class NameValueGrid extends ScreenPanel {
	private String font;
	private float columnWidth;
	private float columnPad;
	private float rowHeight;
	private Color nameColor = Color.white;
	private Color valueColor = Color.white;
	private int rows = 0;

	public NameValueGrid(String font, float width, float columnWidth, float columnPad, float rowHeight) {
		this.font = font;
		this.columnWidth = columnWidth;
		this.columnPad = columnPad;
		this.rowHeight = rowHeight;
		setSize(width, 0f);
	}

	/** The colour of the names added from now on. */
	public void setNameColor(Color nameColor) {
		this.nameColor = nameColor;
	}

	/** The colour of the values added from now on. */
	public void setValueColor(Color valueColor) {
		this.valueColor = valueColor;
	}

	public void add(int column, int row, String name, String value) {
		// Column 2, with a columnWidth of 100 and a columnPad of 10, starts at x 220.
		float x = column * (columnWidth + columnPad);
		float y = row * rowHeight;
		UiLabel nameLabel = new UiLabel(name, font, nameColor, true, Alignment.LMID);
		UiLabel valueLabel = new UiLabel(value, font, valueColor, true, Alignment.RMID);
		add(nameLabel).inTL(x, y);
		add(valueLabel).inTL(x, y);
		nameLabel.setSize(columnWidth, rowHeight);
		valueLabel.setSize(columnWidth, rowHeight);
		// The height follows the highest row index used, so adding only row 4 makes the grid five
		// rows high; the width stays as constructed.
		rows = Math.max(rows, row + 1);
		setSize(getWidth(), rows * rowHeight);
	}
}
