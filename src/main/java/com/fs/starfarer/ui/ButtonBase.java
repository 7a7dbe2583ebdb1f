package com.fs.starfarer.ui;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

/**
 * The base of the interface's buttons: a panel that can be disabled.
 */
public class ButtonBase extends ScreenPanel {
	private boolean disabled = false;

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/**
	 * A button that glows while the mouse is over it and it is enabled.
	 */
	public static class GlowElement extends ButtonBase {
		private Fader glow = new Fader(0f, 0.1f, 0.25f);

		public float getGlowAmount() {
			return glow.getBrightness();
		}

		@Override
		protected void advanceImpl(float amount) {
			glow.advance(amount);
			super.advanceImpl(amount);
		}

		@Override
		protected void processInputImpl(AdvanceContext context) {
			for (InputEvent event : context) {
				if (!event.isMouseEvent()) continue;
				if (!isDisabled() && getPosition().containsEvent(event)) {
					glow.fadeIn();
				} else {
					glow.fadeOut();
				}
			}
			super.processInputImpl(context);
		}
	}

	/** An active button takes clicks: one that is not disabled. */
	public boolean isActive() {
		return !disabled;
	}
}
