package com.fs.starfarer.ui;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.music.SoundPlayer;
import com.fs.starfarer.title.input.Hotkeys;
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

	protected ButtonWidget.Renderer renderer;
	protected ButtonListener listener;
	private Fader highlightFader = new Fader(0f, 0.05f, 0.25f);
	private float highlightBrightness = 1f;
	private boolean quickMode = false;
	private boolean checked = false;
	private boolean mouseOver = false;
	private Object customData;
	private String mouseOverSound;
	private String buttonPressedSound;
	private String buttonDisabledPressedSound;
	private Hotkeys.Shortcut shortcut;
	/** A key code that presses the button as a click would; -1 for none. */
	protected int shortcutKey = -1;

	public ButtonWidget.Renderer getRenderer() {
		return renderer;
	}

	/** How bright the highlight gets while the mouse is over the button, from 0 to 1. */
	public void setHighlightBrightness(float highlightBrightness) {
		this.highlightBrightness = highlightBrightness;
	}

	public Fader getHighlightFader() {
		return highlightFader;
	}

	/** A quick button fires when the mouse button goes down, others when it comes up over it. */
	public void setQuickMode(boolean quickMode) {
		this.quickMode = quickMode;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Object getCustomData() {
		return customData;
	}

	public void setCustomData(Object customData) {
		this.customData = customData;
	}

	public void setMouseOverSound(String mouseOverSound) {
		this.mouseOverSound = mouseOverSound;
	}

	public void setButtonPressedSound(String buttonPressedSound) {
		this.buttonPressedSound = buttonPressedSound;
	}

	public void setButtonDisabledPressedSound(String buttonDisabledPressedSound) {
		this.buttonDisabledPressedSound = buttonDisabledPressedSound;
	}

	/** The key that presses the button as a click would. */
	public void setShortcut(Hotkeys.Shortcut shortcut) {
		this.shortcut = shortcut;
	}

	/** A renderer that is a component fills the button. */
	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
		if (renderer instanceof UIComponent) ((UIComponent) renderer).setSize(width, height);
	}

	@Override
	protected void advanceImpl(float amount) {
		highlightFader.advance(amount);
		super.advanceImpl(amount);
	}

	/**
	 * The highlight follows the mouse. A click on the button, or its shortcut key, tells the
	 * listener unless the button is disabled; the event is consumed either way.
	 */
	@Override
	protected void processInputImpl(AdvanceContext context) {
		for (InputEvent event : context) {
			if (event.isConsumed()) continue;
			if (event.isMouseEvent()) {
				boolean over = getPosition().containsEvent(event);
				if (over && !mouseOver && !isDisabled() && mouseOverSound != null) {
					SoundPlayer.playSound(mouseOverSound, 1f, 1f);
				}
				mouseOver = over;
				if (over && !isDisabled()) {
					highlightFader.fadeIn();
				} else {
					highlightFader.fadeOut();
				}
			}
			boolean click = mouseOver && event.getEventValue() == 0
					&& (quickMode ? event.getType() == InputEvent.Type.MOUSE_DOWN : event.getType() == InputEvent.Type.MOUSE_UP);
			boolean key = event.isKeyDownEvent()
					&& (shortcut != null && event.getEventValue() == shortcut.getKey() || event.getEventValue() == shortcutKey);
			if (click || key) {
				event.consume();
				String sound = isDisabled() ? buttonDisabledPressedSound : buttonPressedSound;
				if (sound != null) SoundPlayer.playSound(sound, 1f, 1f);
				if (!isDisabled() && listener != null) listener.actionPerformed(event, this);
			}
		}
		super.processInputImpl(context);
	}

	/** The renderer draws first, with the highlight as over; children go on top. */
	@Override
	protected void renderImpl(float alpha) {
		if (renderer != null) {
			renderer.render(getPosition(), alpha, highlightFader.getBrightness() * highlightBrightness, isDisabled(), checked,
					(ButtonWidget) this);
		}
		super.renderImpl(alpha);
	}

	/** An active button takes clicks: one that is not disabled. */
	public boolean isActive() {
		return !disabled;
	}
}
