/*
 * Draws one hyperlane on the minimap as a 3-pixel line between the centers of two star markers in
 * a fixed color. While the link is active, a wider second line pulses on top of it. activate and
 * deactivate drive a fader, advance must tick that fader every frame, and render reads its
 * brightness.
 */
package com.fs.starfarer.campaign.ui.minimap;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.renderers.LineRenderer;

import java.awt.Color;

public class HyperlaneLink {

	boolean active = false;
	/**
	 * The fader takes 0.25 seconds to fade in and 0.25 seconds to fade out, and starts at zero
	 * brightness.
	 */
	Fader fader = new Fader(0f, .25f, .25f); 
	
	StarMarker from, to;
	private Color color;
	
	public HyperlaneLink(StarMarker from, StarMarker to, Color color) {
		this.from = from;
		this.to = to;
		this.color = color;
	}
	
	public void activate() {
		active = true;
		// Turns on bouncing in both directions and restarts from dark, so the glow pulses
		// repeatedly.
		fader.setBounce(true, true);
		fader.forceOut();
	}
	
	public void deactivate() {
		// Brightness is not forced to zero here, so render keeps drawing the glow until the
		// fader's brightness reaches zero.
		fader.setBounce(false, true);
		active = false;
	}
	
	
	public boolean isActive() {
		return active;
	}

	public void advance(float amount) {
		fader.advance(amount);
	}
	
	public void render(float alphaMult) {
		float x1 = from.getCenterX();
		float y1 = from.getCenterY();
		
		float x2 = to.getCenterX();
		float y2 = to.getCenterY();
		
		Color color1 = from.getStar().getSpec().getIconColor();
		Color color2 = to.getStar().getSpec().getIconColor();
		
		float baseBright = 1f;
		Color col1 = this.color;
		Color col2 = this.color;
		LineRenderer.renderLine(x1, y1, x2, y2, 3f, 3f, col1, col2, 
						baseBright * alphaMult, false);
		
		float bright = fader.getBrightness();
		if (bright > 0) {
			// The glow widens from 3 to 5 pixels and gains alpha as brightness rises from 0 to 1.
			LineRenderer.renderLine(x1, y1, x2, y2, 3f + 2f * bright, 3f + 2f * bright,
							col1, col2, 
							 bright * alphaMult, true);
		}
	}
}
