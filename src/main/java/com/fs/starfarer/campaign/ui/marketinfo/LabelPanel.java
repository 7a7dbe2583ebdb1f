/*
 * Wraps one existing label as a silent button whose only visual feedback is a glow on the label
 * text. The static wrap builds the style, puts it in a weapon-spec button, attaches the style to
 * the button as custom data, and sizes the button to the label. During rendering, the inherited
 * glowAmount is turned into an additive tint on the label.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.UiElementFactory;
import com.fs.starfarer.ui.UiLabel;
import com.fs.starfarer.ui.WeaponSpecButton;
import com.fs.starfarer.util.input.AdvanceContext;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class LabelPanel extends WeaponSpecButton.Style {
	private List<UiLabel> labels = new ArrayList<UiLabel>();
	
	/**
	 * The press, disabled-press and mouse-over sounds are all set to null, so the label gives no
	 * audio feedback. The button is sized to the label so that its area matches the text.
	 */
	public static ButtonWidget wrap(UiLabel label) {
		LabelPanel wrapper = new LabelPanel(label);
		ButtonWidget button = UiElementFactory.createWeaponSpecButton(wrapper, null);
		button.setButtonPressedSound(null);
		button.setButtonDisabledPressedSound(null);
		button.setMouseOverSound(null);
		button.setQuickMode(true);
		button.setCustomData(wrapper);
		button.setSize(label.getWidth(), label.getHeight());
		return button;
	}
	
	
	/**
	 * The labels list only gains an entry in the constructor, so index 0 is always the wrapped
	 * label.
	 */
	public UiLabel getLabel() {
		return labels.get(0);
	}
	
	public LabelPanel(UiLabel label) {
		// The label is pinned at the top-left corner with no offset, and the panel takes the
		// label's size.
		add(label).inTL(0f, 0f);
		labels.add(label);
		
		setSize(label.getWidth(), label.getHeight());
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
		// A positive glow tints the label additively with white scaled by glowAmount * 0.33, so a
		// glow of 0.5 gives a factor of 0.165. Otherwise the tint is cleared to null, so no
		// leftover tint stays after the glow ends.
		if (glowAmount > 0) {
			Color color = ColorAlphaUtil.multAlpha(Color.white, glowAmount * 0.33f);;
			for (UiLabel label : labels) {
				label.setAdditiveColor(color);
			}
		} else {
			for (UiLabel label : labels) {
				label.setAdditiveColor(null);
			}
		}
		super.renderImpl(alpha);
	}

}
