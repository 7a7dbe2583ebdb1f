/*
 * Declares what every interface element offers its containers: per-frame input handling, a
 * replaceable position that also sets the size, a fader for its visibility, and a link back to its
 * parent panel.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.ui.UIComponentAPI;
import com.fs.starfarer.util.input.AdvanceContext;

/**
 * A piece of the interface: advanced and given input every frame, drawn at a position, faded by
 * its fader.
 */
public interface UIElement extends UIComponentAPI {
	void processInput(AdvanceContext context);

	Position getPosition();

	void setPos(Position position);

	Position setSize(float width, float height);

	Fader getFader();

	void setParent(ScreenPanel parent);
}
