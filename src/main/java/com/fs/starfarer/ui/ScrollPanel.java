package com.fs.starfarer.ui;

/**
 * A viewport onto a content panel that can be larger than it. The content hangs from the
 * viewport's top left; moving the content's position scrolls it.
 */
public class ScrollPanel extends ScreenPanel {
	private ScreenPanel contentContainer = new ScreenPanel();

	public ScrollPanel() {
		add(contentContainer).inTL(0, 0);
	}

	/** The scrolled content, whose position includes the scroll. */
	public ScreenPanel getContentContainer() {
		return contentContainer;
	}
}
