/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a line of text
 * added to a tooltip, whose parts can be highlighted.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.ui;

import java.awt.Color;

public interface LabelAPI extends UIComponentAPI {
	void setHighlightColor(Color color);

	/** Shows the last place the text appears in the highlight colour. */
	void highlightLast(String text);
}
