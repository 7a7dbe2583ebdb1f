/*
 * Rebuilds a tooltip's content every time it is shown: beforeShown clears the old content, then
 * calls the subclass's createImpl with the stored form. The content therefore reflects the current
 * state and never piles up. addTooltipLeft anchors a tooltip beside a button and attaches it.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.ui.ButtonWidget;

/**
 * A tooltip whose content is made by createImpl, in a short or an expanded form, anew each time it
 * is shown.
 */
public abstract class StandardTooltipV2Expandable extends StandardTooltipV2 {
	private boolean expanded;

	public StandardTooltipV2Expandable(float width, boolean enableExpand) {
		this(width, enableExpand, false);
	}

	/**
	 * Made in the expanded form when startExpanded. enableExpand tells whether the player may
	 * switch between the forms; nothing here switches them.
	 */
	public StandardTooltipV2Expandable(float width, boolean enableExpand, boolean startExpanded) {
		super(width);
		this.expanded = startExpanded;
	}

	public abstract void createImpl(boolean expanded);

	@Override
	public void beforeShown() {
		// Clearing first matters because addCustom stacks each piece below whatever is already
		// there.
		clear();
		createImpl(expanded);
	}

	/**
	 * The button shows the tooltip while the mouse is over it, to its left with the top edges
	 * level.
	 */
	public static void addTooltipLeft(ButtonWidget button, StandardTooltipV2 tooltip) {
		tooltip.getPosition().setRelativeTo(button.getPosition());
		// The offset is the tooltip's own width, so a 300-wide tooltip has its left edge 300 left
		// of the button's and its right edge meets the button's left edge.
		tooltip.getPosition().inTL(-tooltip.width, 0f);
		button.setTooltip(tooltip);
	}
}
