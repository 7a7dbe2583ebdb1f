/*
 * Keeps a noise overlay apart from the panel's children. advanceImpl steps the overlay each frame
 * and sizeChanged keeps it the panel's size. renderNoise draws it at the panel's position, for the
 * owner to call at the layer it wants. hideDoodads stops the children from drawing, while the
 * noise still advances and can still be drawn.
 */
package com.fs.starfarer.ui.newui;

import com.fs.starfarer.effects.NoiseOverlay;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.ScreenPanel;

/**
 * A panel of static noise. Its children are doodads drawn with the panel; the noise itself is
 * drawn by renderNoise, so its owner can put it over other contents. The noise shows only in
 * flickers.
 */
public class NoisePanel extends ScreenPanel {
	private NoiseOverlay noise;
	private boolean doodadsHidden = false;

	public NoisePanel() {
		noise = new NoiseOverlay(StarfarerSettings.getTexture("ui", "noise"), 0f, 0f);
	}

	/** The children are no longer drawn. */
	public void hideDoodads() {
		doodadsHidden = true;
	}

	public void fadeOut() {
		getFader().fadeOut();
	}

	/** The noise fades in over the first duration and straight back out over the second. */
	public void flickerNoise(float durationIn, float durationOut) {
		noise.setDuration(durationIn, durationOut);
	}

	public void renderNoise(float alpha) {
		noise.render(getX(), getY(), alpha);
	}

	@Override
	public void sizeChanged(float width, float height) {
		noise.setSize(width, height);
	}

	@Override
	protected void advanceImpl(float amount) {
		// The overlay advances even when the doodads are hidden, because only renderImpl checks
		// the flag.
		noise.advance(amount);
		super.advanceImpl(amount);
	}

	@Override
	protected void renderImpl(float alpha) {
		if (doodadsHidden) return;
		super.renderImpl(alpha);
	}
}
