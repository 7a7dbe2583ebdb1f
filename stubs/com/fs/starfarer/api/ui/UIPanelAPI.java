/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a component
 * that holds others.
 */
package com.fs.starfarer.api.ui;

public interface UIPanelAPI extends UIComponentAPI {

	/** Moves the child to the end, so it is drawn over the others. */
	void bringToTop(UIComponentAPI component);
}
