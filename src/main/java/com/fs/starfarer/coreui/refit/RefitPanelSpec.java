/*
 * Draws one weapon slot inside a button. Each frame it outlines the button's box and writes the
 * slot id at the top edge, the outline growing brighter under the mouse. The label is made once
 * from the slot id, and setWeaponSlot only records the button that holds the panel.
 */
package com.fs.starfarer.coreui.refit;

import com.fs.graphics.text.TextRenderer;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.campaign.CharacterStats;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.ButtonWidget;
import com.fs.starfarer.ui.Position;

/**
 * A weapon slot of the ship being fitted, as a button: a box with the slot's id.
 */
public class RefitPanelSpec implements ButtonWidget.Renderer {
	private final CharacterStats stats;
	private final WeaponSlot slot;
	private final ShipDisplay shipDisplay;
	private ButtonWidget button;
	private TextRenderer label;

	public RefitPanelSpec(CharacterStats stats, WeaponSlot slot, ShipDisplay shipDisplay) {
		this.stats = stats;
		this.slot = slot;
		this.shipDisplay = shipDisplay;
		label = new TextRenderer(slot.getId(), StarfarerSettings.DEFAULT_FONT);
	}

	/** The button that holds this panel. */
	public void setWeaponSlot(ButtonWidget button) {
		this.button = button;
	}

	public void render(Position pos, float opacity, float over, boolean disabled, boolean checked, ButtonWidget button) {
		// Outline alpha runs from half the opacity at over 0 to the full opacity at over 1; over
		// 0.5 gives 0.75 of it.
		IndicatorRenderLayer.renderRect(pos.getX(), pos.getY(), pos.getWidth(), pos.getHeight(), UIColors.BUTTON_TEXT,
				opacity * (0.5f + 0.5f * over));
		label.setAlphaMult(opacity);
		label.render(pos.getX(), pos.getY() + pos.getHeight());
	}
}
