/*
 * Holds a map's scale, the world point at its middle and its drawing modes; markers read getCenter
 * and getFactor to turn world positions into screen ones. Radar mode is fixed at construction,
 * while the factor and starscape mode can change.
 */
package com.fs.starfarer.coreui.map;

import com.fs.starfarer.ui.ScreenPanel;

import org.lwjgl.util.vector.Vector2f;

/**
 * The map of a location: world coordinates around its centre shown at the map's factor (screen
 * pixels per world unit) in the middle of the panel. In radar mode markers are drawn as radar
 * blips; in starscape mode only the stars are drawn.
 */
public class SystemMap extends ScreenPanel {
	/** Whether radar mode draws circles in place of icons. */
	public static boolean RADAR_CIRCLES = true;

	/**
	 * Screen pixels per world unit; 0.05 shows 2000 world units across 100 pixels.
	 */
	private float factor;
	private boolean radarMode;
	private boolean starscapeMode = false;
	private Vector2f center = new Vector2f();

	public SystemMap(float factor, boolean radarMode) {
		this.factor = factor;
		this.radarMode = radarMode;
	}

	public float getFactor() {
		return factor;
	}

	public void setFactor(float factor) {
		this.factor = factor;
	}

	public boolean isRadarMode() {
		return radarMode;
	}

	public boolean isStarscapeMode() {
		return starscapeMode;
	}

	public void setStarscapeMode(boolean starscapeMode) {
		this.starscapeMode = starscapeMode;
	}

	/** The world point shown in the middle of the map. */
	public Vector2f getCenter() {
		// Returns the live vector, so changing its fields moves the view for every marker that
		// reads it.
		return center;
	}
}
