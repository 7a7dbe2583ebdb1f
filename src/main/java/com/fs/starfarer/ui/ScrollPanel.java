/*
 * Shows a content panel through a fixed viewport, scrolling it by moving the content's top-left
 * offset rather than redrawing it.
 */
package com.fs.starfarer.ui;

/**
 * A viewport onto a content panel that can be larger than it. The content hangs from the
 * viewport's top left; moving the content's position scrolls it.
 */
public class ScrollPanel extends ScreenPanel {
	/**
	 * This panel is created once and has no setter, so a reference taken from getContentContainer
	 * stays valid.
	 */
	private ScreenPanel contentContainer = new ScreenPanel();

	public ScrollPanel() {
		add(contentContainer).inTL(0, 0);
	}

	/** The scrolled content, whose position includes the scroll. */
	public ScreenPanel getContentContainer() {
		return contentContainer;
	}

	private float maxShadowHeight = 0f;

	/** How far the fade at a clipped edge of the content reaches. */
	public void setMaxShadowHeight(float maxShadowHeight) {
		this.maxShadowHeight = maxShadowHeight;
	}

	/** Scrolls back to the top of the content. */
	public void resetOffset() {
		// This puts the content back at offset 0,0, the same anchor the constructor gave it.
		contentContainer.getPosition().inTL(0, 0);
	}
}
