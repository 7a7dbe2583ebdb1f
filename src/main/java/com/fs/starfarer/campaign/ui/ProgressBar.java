/*
 * A UIPanel drawn with immediate-mode OpenGL. It fills a quad whose width is the bar's width times
 * the progress fraction between min and max. Unless showLabelOnly is set, it then outlines the
 * full bar. Progress starts at min and setProgress clamps it, so the fraction stays between 0 and
 * 1 whenever max exceeds min. The bar neither advances nor takes input.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.util.input.AdvanceContext;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A bar filled to the progress between its minimum and maximum, with a label. Showing the label
 * only leaves out the bar's frame. The label is kept for the text renderer, which draws nothing
 * here.
 */
public class ProgressBar extends UIPanel {
	private String label;
	private float min;
	private float max;
	private float progress;
	private boolean showLabelOnly = false;
	private Color barColor = Color.white;

	public ProgressBar(String label, float min, float max) {
		this.label = label;
		this.min = min;
		this.max = max;
		this.progress = min;
	}

	/** Kept between the minimum and the maximum. */
	public void setProgress(float progress) {
		// With min 0 and max 10, setProgress(15) stores 10 and setProgress(-2) stores 0.
		this.progress = Math.max(min, Math.min(max, progress));
	}

	public float getProgress() {
		return progress;
	}

	public void setShowLabelOnly(boolean showLabelOnly) {
		this.showLabelOnly = showLabelOnly;
	}

	public void setBarColor(Color barColor) {
		this.barColor = barColor;
	}

	/** How full the bar is, from 0 to 1. */
	private float getFraction() {
		// A zero or inverted range would divide by zero or flip the sign, so such a bar is shown
		// full.
		if (max <= min) return 1f;
		// With min 20, max 60 and progress 30, this gives 10 / 40 = 0.25.
		return (progress - min) / (max - min);
	}

	@Override
	protected void advanceImpl(float amount) {
	}

	@Override
	protected void processInputImpl(AdvanceContext context) {
	}

	@Override
	protected void renderImpl(float alpha) {
		float x = getX(), y = getY(), w = getWidth(), h = getHeight();
		// Only the corner is snapped to whole units; width and height are used as they are.
		if (getPosition().isRoundCoordinates()) {
			x = Math.round(x);
			y = Math.round(y);
		}
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		// The colour's own alpha is scaled by the panel's alpha. Each channel goes as an unsigned
		// byte from 0 to 255.
		GL11.glColor4ub((byte) barColor.getRed(), (byte) barColor.getGreen(), (byte) barColor.getBlue(),
				(byte) (barColor.getAlpha() * alpha));
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glVertex2f(x, y);
		GL11.glVertex2f(x + w * getFraction(), y);
		GL11.glVertex2f(x + w * getFraction(), y + h);
		GL11.glVertex2f(x, y + h);
		GL11.glEnd();
		if (!showLabelOnly) {
			// No colour is set between the two shapes, so the outline uses the bar colour.
			GL11.glBegin(GL11.GL_LINE_LOOP);
			GL11.glVertex2f(x, y);
			GL11.glVertex2f(x + w, y);
			GL11.glVertex2f(x + w, y + h);
			GL11.glVertex2f(x, y + h);
			GL11.glEnd();
		}
	}
}
