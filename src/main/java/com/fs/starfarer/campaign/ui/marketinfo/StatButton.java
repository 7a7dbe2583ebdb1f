/*
 * Builds a stat display as a silent button, with a small caption in the top-right corner and a
 * larger value in the bottom-right. The static factories create or accept a StatButton, wrap it in
 * a weapon-spec button with all sounds off, and attach it as custom data. During each advance, the
 * button is hidden while the caption is empty. During rendering, the inherited glow is turned into
 * an additive tint on both labels.
 */
package com.fs.starfarer.campaign.ui.marketinfo;

import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.UiElementFactory;
import com.fs.starfarer.ui.UiLabel;
import com.fs.starfarer.ui.WeaponSpecButton;
import com.fs.starfarer.util.input.AdvanceContext;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class StatButton extends WeaponSpecButton.Style {
	public static final float TYPICAL_HEIGHT = 42f;
	
	public UiLabel label;
	public UiLabel valueLabel;
	
	private List<UiLabel> labels = new ArrayList<UiLabel>();
	
	/**
	 * The value defaults to an empty string, with the default caption and value colours.
	 */
	public static ButtonWidget createButton(String label) {
		return createButton(label, "", UIColors.LIGHT_CYAN_UI, UIColors.BUTTON_SHORTCUT);
	}
	/**
	 * The size is not set on the button here, unlike in wrap, which copies the stat's 93 by 30
	 * panel size.
	 */
	public static ButtonWidget createButton(String label, String value, Color labelColor, Color valueColor) {
		StatButton stat = new StatButton(label, value, labelColor, valueColor);
		ButtonWidget button = UiElementFactory.createWeaponSpecButton(stat, null);
		button.setButtonPressedSound(null);
		button.setButtonDisabledPressedSound(null);
		button.setMouseOverSound(null);
		button.setQuickMode(true);
		button.setCustomData(stat);
		
		return button;
	}
	public static ButtonWidget createButton(StatButton stat) {
		ButtonWidget button = UiElementFactory.createWeaponSpecButton(stat, null);
		button.setButtonPressedSound(null);
		button.setButtonDisabledPressedSound(null);
		button.setMouseOverSound(null);
		button.setQuickMode(true);
		button.setCustomData(stat);
		
		return button;
	}
	
	/**
	 * Sizes the button to the stat panel so that both share the same area.
	 */
	public static ButtonWidget wrap(StatButton stat) {
		ButtonWidget button = createButton(stat);
		button.setSize(stat.getWidth(), stat.getHeight());
		return button;
	}
	
	public StatButton(String label) {
		this(label, "", UIColors.LIGHT_CYAN_UI, UIColors.BUTTON_SHORTCUT);
	}
	public StatButton(String label, String value, Color labelColor, Color valueColor) {
		// Both labels are auto-sized against a width of 1000 and then right-aligned. The caption
		// sits 3 units in from the top-right corner, and the value sits flush with the
		// bottom-right corner.
		this.label = new UiLabel(label, "graphics/fonts/victor10.fnt", labelColor, true, Alignment.MID);
		this.label.getRenderer().setShadowed(true);
		this.label.autoSizeToWidth(1000);
		
		valueLabel = new UiLabel(value, "graphics/fonts/orbitron20aabold.fnt", valueColor, true, Alignment.MID);
		valueLabel.getRenderer().setShadowed(true);
		valueLabel.autoSizeToWidth(1000);
		this.label.setAlignment(Alignment.TR);
		valueLabel.setAlignment(Alignment.BR);
		add(this.label).inTR(3f, 0f);
		add(valueLabel).inBR(0f, 0f);
		
		labels.add(this.label);
		labels.add(valueLabel);
		
		// The panel size is fixed at 93 by 30, whatever the length of the text.
		setSize(93, 30);
	}
	
	public void setLabel(String text) {
		label.setText(text);
	}
	
	/**
	 * The int is turned into text by string concatenation, so 42 becomes "42".
	 */
	public void setValue(int value) {
		valueLabel.setText("" + value);
	}
	
	public void setValue(String value) {
		valueLabel.setText(value);
	}
	
	public UiLabel getLabel() {
		return label;
	}
	
	public UiLabel getValueLabel() {
		return valueLabel;
	}
	
	@Override
	public void sizeChanged(float width, float height) {
		super.sizeChanged(width, height);
	}

	@Override
	protected void advanceImpl(float amount) {
		// hide the button while there is no label text
		if (button != null) {
			if (label.getText().isEmpty()) {
				button.setOpacity(0f);
			} else {
				button.setOpacity(1f);
			}
		}
		super.advanceImpl(amount);
	}

	
	@Override
	protected void processInputImpl(AdvanceContext context) {
		super.processInputImpl(context);
	}

	@Override
	protected void renderImpl(float alpha) {
		// A positive glow adds white scaled by glowAmount * 0.33 to both the caption and the
		// value. Otherwise both tints are set back to null.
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
