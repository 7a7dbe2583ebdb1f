/*
 * Adds the dialog to a parent panel and fades it in. Dismissing it fades it out and reports the
 * answer to a ScreenListener. The dialog leaves the parent once the fade ends: dismiss sets
 * beingDismissed, and advanceImpl checks that flag each frame. renderImpl draws a full-screen
 * dimming quad before the dialog's children.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * A dialog over a parent panel. The screen behind it is darkened by the background dim amount.
 * Dismissing it tells its listener the answer once and fades it out; once faded out it leaves the
 * parent.
 */
public class BaseDialog extends ScreenPanel {
	private ScreenPanel dialogParent;
	private ScreenListener listener;
	private float backgroundDimAmount = 0f;
	private boolean beingDismissed = false;

	public BaseDialog(ScreenPanel parent, ScreenListener listener) {
		this.dialogParent = parent;
		this.listener = listener;
	}

	/** 0 leaves the screen behind as it is, 1 blacks it out. */
	public void setBackgroundDimAmount(float backgroundDimAmount) {
		this.backgroundDimAmount = backgroundDimAmount;
	}

	/** Later calls, while it is already being dismissed, are ignored. */
	public void dismiss(int answer) {
		if (beingDismissed) return;
		beingDismissed = true;
		getFader().fadeOut();
		// The listener hears the answer as the fade starts, while the dialog is still on its
		// parent; removal comes later, in advanceImpl.
		listener.dialogDismissed(this, answer);
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		if (beingDismissed && getFader().isFadedOut()) {
			dialogParent.remove(this);
		}
	}

	@Override
	protected void renderImpl(float alpha) {
		if (backgroundDimAmount > 0f) {
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			// The dim follows the dialog's fade: a dim of 0.6 at alpha 0.5 draws black at 0.3.
			IndicatorRenderLayer.renderQuad(0f, 0f, StarfarerSettings.getScreenWidth(), StarfarerSettings.getScreenHeight(),
					Color.black, backgroundDimAmount * alpha);
		}
		super.renderImpl(alpha);
	}

	/** Puts the dialog on its parent at the point, fading in. */
	public void show(float x, float y) {
		dialogParent.add(this).setLocation(x, y);
		// Forcing the fader out first makes every show start from invisible, even if the dialog
		// was shown before.
		getFader().forceOut();
		getFader().fadeIn();
	}

	public boolean isBeingDismissed() {
		return beingDismissed;
	}
}
