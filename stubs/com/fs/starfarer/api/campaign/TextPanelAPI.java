/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the text panel
 * of a dialog, which paragraphs and tooltips are added to.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.ui.TooltipMakerAPI;

import java.awt.Color;

public interface TextPanelAPI {
	/** Paragraphs added from now on are in the small font. */
	void setFontSmallInsignia();

	/** Paragraphs added from now on are in the normal font. */
	void setFontInsignia();

	/** A paragraph below the others, in the colour. */
	void addParagraph(String text, Color color);

	/** Shows the last place the text appears in the last paragraph in the colour. */
	void highlightLastInLastPara(String text, Color color);

	/** Marks the texts in the last paragraph for highlighting, in the colours set next. */
	void highlightInLastPara(String... texts);

	/** The colours of the texts marked in the last paragraph, in the same order. */
	void setHighlightColorsInLastPara(Color... colors);

	/** Starts a tooltip to be added below the paragraphs, and returns it to be filled. */
	TooltipMakerAPI beginTooltip();

	/** Adds the tooltip begun last below the paragraphs. */
	void addTooltip();
}
