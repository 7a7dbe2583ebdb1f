package com.fs.starfarer.campaign;

import com.fs.starfarer.loading.FactionSpec;

import java.awt.Color;

/**
 * A faction in the sector, made from its spec, with the colours its interface panels are drawn
 * in.
 */
public class Faction {
	private FactionSpec spec;
	private final Color baseUIColor = new Color(170, 222, 255, 255);
	private final Color darkUIColor = new Color(20, 60, 80, 175);
	private final Color gridUIColor = new Color(60, 120, 160, 255);
	private final Color brightUIColor = new Color(200, 240, 255, 255);

	public Faction(FactionSpec spec) {
		this.spec = spec;
	}

	public FactionSpec getSpec() {
		return spec;
	}

	public Color getBaseUIColor() {
		return baseUIColor;
	}

	public Color getDarkUIColor() {
		return darkUIColor;
	}

	public Color getGridUIColor() {
		return gridUIColor;
	}

	public Color getBrightUIColor() {
		return brightUIColor;
	}
}
