/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.procgen;

import java.awt.Color;

/**
 * How the generator makes planets of one type: the range their surface colour is drawn from.
 */
public class PlanetGenDataSpec {
	private String id;
	private Color minColor;
	private Color maxColor;

	public PlanetGenDataSpec(String id, Color minColor, Color maxColor) {
		this.id = id;
		this.minColor = minColor;
		this.maxColor = maxColor;
	}

	/** The planet type. */
	public String getId() {
		return id;
	}

	public Color getMinColor() {
		return minColor;
	}

	public Color getMaxColor() {
		return maxColor;
	}
}
