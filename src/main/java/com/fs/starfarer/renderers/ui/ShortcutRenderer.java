/*
 * Holds the colour a shortcut key is drawn in. It is set at construction and can be replaced at
 * any time with setColor.
 */
package com.fs.starfarer.renderers.ui;

import java.awt.Color;

/**
 * Draws the key of a shortcut next to what it works.
 */
public class ShortcutRenderer {
	private Color color;

	public ShortcutRenderer(Color color) {
		this.color = color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
