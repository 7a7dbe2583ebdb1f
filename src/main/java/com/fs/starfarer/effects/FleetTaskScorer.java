/*
 * Groups two GradientPanel fields with a NoiseOverlay and exposes scale and size setters.
 */
package com.fs.starfarer.effects;

public class FleetTaskScorer {
	private GradientPanel panel;
	private GradientPanel secondary;
	private NoiseOverlay noise;
	
	public void setScale(float scale) {

	}
	
	public void setSize(float w, float h) {

	}
}
