/*
 * Button holding one top-left label in the button text colour, sized to that text's width and
 * height, with no renderer.
 */
package com.fs.starfarer.ui;

import com.fs.starfarer.UIColors;

/**
 * Text that works as a button.
 */
public class LabelButton extends ButtonWidget {
	public LabelButton(String label, ButtonListener listener) {
		this.listener = listener;
		Label text = new Label(label, UIColors.BUTTON_TEXT);
		add(text).inTL(0f, 0f);
		setSize(text.getRenderer().getTextWidth(), text.getHeight());
	}
}
