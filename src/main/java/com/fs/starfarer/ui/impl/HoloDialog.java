/*
 * Wraps dialog contents in a centred inner panel and adds shortcuts that dismiss the dialog with
 * an option number. The base dialog handles input first, so the contents can consume Enter, Escape
 * or a click before the shortcuts see it. Each shortcut consumes its event, and events that arrive
 * once dismissal has begun are ignored.
 */
package com.fs.starfarer.ui.impl;

import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.ui.BaseDialog;
import com.fs.starfarer.ui.ScreenListener;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.util.input.AdvanceContext;
import com.fs.starfarer.util.input.InputEvent;

import java.awt.Color;

import org.lwjgl.input.Keyboard;

/**
 * A dialog with its contents in an inner panel over a holographic backdrop. Enter accepts with
 * option 0, Escape answers the cancel option, and a right click outside cancels too, each unless
 * switched off.
 */
public class HoloDialog extends BaseDialog {
	/** The backdrop behind the contents. */
	public static class Holo {
		private boolean renderBackground = true;

		public void setRenderBackground(boolean renderBackground) {
			this.renderBackground = renderBackground;
		}
	}

	private final ScreenPanel innerPanel = new ScreenPanel();
	private final Holo holo = new Holo();
	private boolean keyboardShortcutsToAcceptEnabled = true;
	/**
	 * Escape and a right click outside both use option 1 by default.
	 */
	private int optionOnKeyboardCancel = 1;
	private boolean rightClickOutsideCancels = true;

	public HoloDialog(ScreenPanel parent, ScreenListener listener) {
		super(parent, listener);
		add(innerPanel).inMid();
	}

	public ScreenPanel getInnerPanel() {
		return innerPanel;
	}

	/** The dialog takes the inner panel's size. */
	public void sizeToInner(float width, float height) {
		innerPanel.setSize(width, height);
		// Setting both sizes makes the centred inner panel exactly fill the dialog.
		setSize(width, height);
	}

	public Holo getHolo() {
		return holo;
	}

	public void setKeyboardShortcutsToAcceptEnabled(boolean enabled) {
		keyboardShortcutsToAcceptEnabled = enabled;
	}

	/** -1 leaves Escape to the contents. */
	public void setOptionOnKeyboardCancel(int option) {
		optionOnKeyboardCancel = option;
	}

	public void setRightClickOutsideCancels(boolean cancels) {
		rightClickOutsideCancels = cancels;
	}

	@Override
	protected void processInputImpl(AdvanceContext context) {
		super.processInputImpl(context);
		for (InputEvent event : context) {
			if (event.isConsumed() || isBeingDismissed()) continue;
			if (event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_RETURN && keyboardShortcutsToAcceptEnabled) {
				event.consume();
				dismiss(0);
			} else if (event.isKeyDownEvent() && event.getEventValue() == Keyboard.KEY_ESCAPE && optionOnKeyboardCancel != -1) {
				event.consume();
				dismiss(optionOnKeyboardCancel);
			} else if (event.isMouseDownEvent() && event.getEventValue() == 1 && rightClickOutsideCancels
					&& !getPosition().containsEvent(event)) {
				// Mouse button 1 is the right button. The press counts only outside the dialog's
				// bounds, and it dismisses with the same option as Escape.
				event.consume();
				dismiss(optionOnKeyboardCancel);
			}
		}
	}

	@Override
	protected void renderImpl(float alpha) {
		if (holo.renderBackground) {
			// The tint is scaled by the faded alpha and drawn before super.renderImpl, so whatever
			// that call draws lies over it.
			IndicatorRenderLayer.renderQuad(getX(), getY(), getWidth(), getHeight(), new Color(0, 20, 30, 200), alpha);
		}
		super.renderImpl(alpha);
	}
}
