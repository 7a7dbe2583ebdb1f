/*
 * Stand-in for the game's modding API (outside code, not served by any registry): where a
 * component sits on the screen and how big it is.
 */
package com.fs.starfarer.api.ui;

public interface PositionAPI {
	float getX();

	float getY();

	float getWidth();

	float getHeight();

	PositionAPI setSize(float width, float height);

	/** Placed inside its parent, x in from the left edge and y down from the top. */
	PositionAPI inTL(float x, float y);
}
