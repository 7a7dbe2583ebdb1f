/*
 * A WeaponSpecButton.Style that places an auto-sized label 5 units to the right of a 12-unit box
 * and sizes itself to hold both. Rendering draws the box outline, brightened by the button's glow.
 * While the owning button is checked, it adds a filled inner square. The label is drawn last,
 * through super.
 */
package com.fs.starfarer.campaign.ui.intel;

import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.ui.UiLabel;
import com.fs.starfarer.ui.WeaponSpecButton;

import java.awt.Color;

/**
 * A check box with its text to the right: a box in the border colour, filled with the check
 * colour while the button is checked.
 */
public class CheckboxSpec extends WeaponSpecButton.Style {
	private static final float BOX = 12f;
	private Color borderColor;
	private Color checkColor;

	public CheckboxSpec(String text, String font, Color borderColor, Color textColor, Color checkColor) {
		this.borderColor = borderColor;
		this.checkColor = checkColor;
		UiLabel label = new UiLabel(text, font, textColor, true, Alignment.LMID);
		label.autoSize();
		add(label).inLMid(BOX + 5f);
		setSize(label.getWidth() + BOX + 5f, Math.max(BOX, label.getHeight()));
	}

	@Override
	protected void renderImpl(float alpha) {
		float x = getX();
		float y = getPosition().getCenterY() - BOX / 2f;
		// Border alpha runs from 75% at no glow to 100% at full glow; a glowAmount of 0.4 gives
		// 0.85 times alpha.
		IndicatorRenderLayer.renderRect(x, y, BOX, BOX, borderColor, alpha * (0.75f + 0.25f * glowAmount));
		// With no button attached, the box is drawn unchecked.
		if (button != null && button.isChecked()) {
			// Inset 3 units on every side, which leaves a 6-unit fill inside the 12-unit box.
			IndicatorRenderLayer.renderQuad(x + 3f, y + 3f, BOX - 6f, BOX - 6f, checkColor, alpha);
		}
		super.renderImpl(alpha);
	}
}
