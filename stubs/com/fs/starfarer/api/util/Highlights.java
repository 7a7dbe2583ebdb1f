/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the parts of a
 * text shown in other colours, each with its colour.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.util;

import java.awt.Color;

public class Highlights {
	private String[] text = new String[0];
	private Color[] colors = new Color[0];

	public String[] getText() {
		return text;
	}

	public void setText(String... text) {
		this.text = text;
	}

	public Color[] getColors() {
		return colors;
	}

	public void setColors(Color... colors) {
		this.colors = colors;
	}
}
