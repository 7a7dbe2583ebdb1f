/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a piece of the
 * interface that is advanced, takes input and is drawn.
 */
package com.fs.starfarer.api.ui;

import com.fs.starfarer.api.input.InputEventAPI;

import java.util.List;

public interface UIComponentAPI {
	void advance(float amount);

	void processInput(List<InputEventAPI> events);

	void focusLost();

	void render(float alphaMult);

	float getOpacity();

	void setOpacity(float opacity);

	float getX();

	float getY();

	float getWidth();

	float getHeight();

	PositionAPI getPosition();

	void setPosition2(PositionAPI position);

	UIPanelAPI getParent();

	void setParent2(UIPanelAPI parent);
}
