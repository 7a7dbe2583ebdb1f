/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a panel that
 * intel and dialogs fill with tooltip-like elements.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.ui;

public interface CustomPanelAPI extends UIPanelAPI {
	/** An element of the size for content to be added to, scrolling if withScroller. */
	TooltipMakerAPI createUIElement(float width, float height, boolean withScroller);

	/** Puts the element in the panel; returns where, for placing it. */
	PositionAPI addUIElement(TooltipMakerAPI element);
}
