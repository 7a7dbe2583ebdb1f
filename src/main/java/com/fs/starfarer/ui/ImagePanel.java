/*
 * Draws one sprite centred in the panel, at a size chosen by the stretch and scale flags; it
 * ignores advance and input. renderImpl resizes the sprite for the draw and restores its size
 * afterwards.
 */
package com.fs.starfarer.ui;

import com.fs.graphics.Sprite;
import com.fs.starfarer.util.input.AdvanceContext;

/**
 * An image as a component, centred in its bounds. Stretched, it fills them; otherwise it keeps
 * its shape, and is scaled down to fit them when scaling is on, or drawn at its own size.
 */
public class ImagePanel extends UIPanel {
	private Sprite sprite;
	private boolean scale;
	private boolean stretch = true;

	public ImagePanel(String spriteName, boolean scale) {
		this.sprite = new Sprite(spriteName);
		this.scale = scale;
	}

	public Sprite getSprite() {
		return sprite;
	}

	public void setSprite(Sprite sprite, boolean scale) {
		this.sprite = sprite;
		this.scale = scale;
	}

	public void setStretch(boolean stretch) {
		this.stretch = stretch;
	}

	/** The width the image is drawn at. */
	public float getImageWidth() {
		if (stretch) return getWidth();
		return sprite.getWidth() * getScaleFactor();
	}

	/** The height the image is drawn at. */
	public float getImageHeight() {
		if (stretch) return getHeight();
		return sprite.getHeight() * getScaleFactor();
	}

	private float getScaleFactor() {
		if (!scale) return 1f;
		// Never enlarges: the factor is the smaller of the two fit ratios, capped at 1, so a 200
		// by 100 sprite in a 100 by 100 panel gets 0.5.
		return Math.min(1f, Math.min(getWidth() / sprite.getWidth(), getHeight() / sprite.getHeight()));
	}

	@Override
	protected void advanceImpl(float amount) {
	}

	@Override
	protected void processInputImpl(AdvanceContext context) {
	}

	@Override
	protected void renderImpl(float alpha) {
		float w = getImageWidth(), h = getImageHeight();
		float oldW = sprite.getWidth(), oldH = sprite.getHeight();
		sprite.setSize(w, h);
		sprite.setAlphaMult(alpha);
		sprite.render(getX() + (getWidth() - w) / 2f, getY() + (getHeight() - h) / 2f);
		// Restored so the sprite's own size, which getScaleFactor divides by, is not left at the
		// drawn size.
		sprite.setSize(oldW, oldH);
	}
}
