/*
 * Shows a short caption centred above a larger line of text, both in shadowed fonts. The
 * constructor auto-sizes each label to its text and anchors the top label to the top middle and
 * the bottom label to the bottom middle. The panel's own size is not set here, so the gap between
 * the two labels depends on the size the caller gives the panel. The overridden methods only pass
 * through to the superclass.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.UiLabel;
import com.fs.starfarer.util.input.AdvanceContext;

import java.awt.Color;

public class TitledLabel extends ScreenPanel {
	
	private UiLabel topLabel;
	private UiLabel bottomLabel;
	
	public TitledLabel(String topText, String bottomText, Color topColor, Color bottomColor) {
		// The smaller condensed font is used for the title and the larger font for the value below
		// it. Each label is sized to its text with autoSize.
		topLabel = new UiLabel(topText, "graphics/fonts/orbitron12condensed.fnt", topColor, true, Alignment.MID);
		topLabel.getRenderer().setShadowed(true);
		topLabel.autoSize();
		add(topLabel).inTMid(0f);
		
		bottomLabel = new UiLabel(bottomText, "graphics/fonts/insignia25LTaa.fnt", bottomColor, true, Alignment.MID);
		bottomLabel.getRenderer().setShadowed(true);
		bottomLabel.autoSize();
		add(bottomLabel).inBMid(0f);
	}
	
	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
	}
	
	@Override
	protected void processInputImpl(AdvanceContext context) {
		super.processInputImpl(context);
	}

	@Override
	protected void renderImpl(float alpha) {
		super.renderImpl(alpha);
	}

}
