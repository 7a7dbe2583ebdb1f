/*
 * Draws an outline of the given colour and thickness around this panel's current bounds; input
 * handling and per-frame updates do nothing.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.util.input.AdvanceContext;

import java.awt.Color;

public class BorderPanel extends UIPanel {

	protected Color color;
	protected float thickness;
	
	public BorderPanel(Color color, float thickness) {
		this.color = color;
		this.thickness = thickness;
	}
	
	@Override
	protected void renderImpl(float alphaFactor) {
		Position pos = this.getPosition();
		// All four side flags are passed as true, so every edge of the rectangle is drawn.
		IndicatorRenderLayer.drawBorder(pos.getX(), pos.getY(), pos.getWidth(), pos.getHeight(), 
										thickness, true, true, true, true, color, alphaFactor);
	}

	@Override
	protected void processInputImpl(AdvanceContext context) {
		
	}

	@Override
	protected void advanceImpl(float amount) {
		
	}

}
