/*
 * Builds a two-column table of left-middle aligned labels. addRow places each pair at the next
 * row, with the label at x 0 and the value at labelWidth. autoSize then sets the panel's size. The
 * number of rows is the size of the values list.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a label and its value in the default font: the labels in a column of the given width,
 * each value after its label.
 */
public class LabelValueTable extends ScreenPanel {
	private float labelWidth;
	private float rowHeight;
	private Color labelColor = Color.white;
	private Color valueColor = Color.white;
	private List<UiLabel> values = new ArrayList<UiLabel>();

	public LabelValueTable(float labelWidth, float rowHeight) {
		this.labelWidth = labelWidth;
		this.rowHeight = rowHeight;
	}

	/** The colour of the labels added from now on. */
	public void setLabelColor(Color labelColor) {
		this.labelColor = labelColor;
	}

	/** The colour of the values added from now on. */
	public void setValueColor(Color valueColor) {
		this.valueColor = valueColor;
	}

	public void addRow(String label, String value) {
		// Rows stack down from the top: the third row, with a rowHeight of 20, sits 40 below it.
		float y = values.size() * rowHeight;
		UiLabel labelLabel = new UiLabel(label, StarfarerSettings.DEFAULT_FONT, labelColor, true, Alignment.LMID);
		UiLabel valueLabel = new UiLabel(value, StarfarerSettings.DEFAULT_FONT, valueColor, true, Alignment.LMID);
		add(labelLabel).inTL(0, y);
		add(valueLabel).inTL(labelWidth, y);
		labelLabel.setSize(labelWidth, rowHeight);
		// Values are sized to their text width so that autoSize can find the widest.
		valueLabel.setSize(valueLabel.getRenderer().getTextWidth(), rowHeight);
		values.add(valueLabel);
	}

	/** As wide as the label column and the widest value, as high as the rows. */
	public void autoSize() {
		float width = 0f;
		for (UiLabel value : values) {
			width = Math.max(width, value.getWidth());
		}
		// A labelWidth of 100, a widest value of 60 and three rows of 20 give 160 by 60.
		setSize(labelWidth + width, values.size() * rowHeight);
	}
}
