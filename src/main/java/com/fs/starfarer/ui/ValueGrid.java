/*
 * Builds each cell as a LabelRow sized to one column and to the tallest label seen so far, and
 * places it by its column and row index.
 */
package com.fs.starfarer.ui;

import java.awt.Color;

/**
 * A grid of rows, each a name at the left of its cell and a value at the right. The grid grows
 * down to hold its rows.
 */
public class ValueGrid extends ScreenPanel {
	/** One cell: its name and value labels, each as wide as its text. */
	public static class LabelRow extends ScreenPanel {
		public final Label nameLabel;
		public final Label valueLabel;

		public LabelRow(String name, String value, Color nameColor, Color valueColor) {
			nameLabel = new Label(name, nameColor);
			nameLabel.autoSize();
			valueLabel = new Label(value, valueColor);
			valueLabel.autoSize();
			add(nameLabel).inTL(0f, 0f);
			add(valueLabel).inTR(0f, 0f);
		}
	}

	private final int columns;
	private float rowHeight = 0f;
	private int rows = 0;

	public ValueGrid(float width, int columns) {
		this.columns = columns;
		setSize(width, 0f);
	}

	/** A row in the cell at the column and row, as wide as a column. */
	public LabelRow addRow(int column, int row, String name, String value, Color nameColor, Color valueColor) {
		LabelRow labels = new LabelRow(name, value, nameColor, valueColor);
		// The row height only ever grows, so rows added earlier keep the spacing they were placed
		// with.
		rowHeight = Math.max(rowHeight, labels.nameLabel.getHeight());
		// For example, width 300 with 2 columns gives 150 per column, so column 1 starts at x 150.
		float columnWidth = getWidth() / columns;
		labels.setSize(columnWidth, rowHeight);
		add(labels).inTL(column * columnWidth, row * rowHeight);
		rows = Math.max(rows, row + 1);
		// Adding row 3 sets rows to 4 and the height to four row heights, even if rows 0 to 2 are
		// empty.
		setSize(getWidth(), rows * rowHeight);
		return labels;
	}
}
