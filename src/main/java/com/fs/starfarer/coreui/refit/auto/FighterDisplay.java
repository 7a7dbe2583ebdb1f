/*
 * Draws a row of fighter wing squares on a panel: syncWithVariant copies the variant's fitted wing
 * list, and renderImpl draws one square per entry from left to right, then hands on to the panel's
 * own rendering.
 */
package com.fs.starfarer.coreui.refit.auto;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.ui.ScreenPanel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of icons, one per fighter wing fitted to the variant, each iconSize square.
 */
public class FighterDisplay extends ScreenPanel {
	private final float iconSize;
	private final boolean showEmpty;
	private boolean showDestroyedFighters = false;
	private List<String> wings = new ArrayList<String>();

	public FighterDisplay(float iconSize, boolean showEmpty) {
		this.iconSize = iconSize;
		this.showEmpty = showEmpty;
	}

	public void syncWithVariant(FleetMember member, HullVariantSpec variant) {
		// A copy is taken, so later changes to the variant show only after the next sync.
		wings = new ArrayList<String>(variant.getFittedWings());
	}

	public void setShowDestroyedFighters(boolean showDestroyedFighters) {
		this.showDestroyedFighters = showDestroyedFighters;
	}

	@Override
	protected void renderImpl(float alpha) {
		// In destroyed mode every square is drawn grey rather than white.
		Color color = showDestroyedFighters ? Color.gray : Color.white;
		for (int i = 0; i < wings.size(); i++) {
			// Squares are iconSize wide with a 2-pixel gap; at iconSize 10 the third square starts
			// at x + 24.
			IndicatorRenderLayer.renderRect(getX() + i * (iconSize + 2f), getY(), iconSize, iconSize, color, alpha);
		}
		super.renderImpl(alpha);
	}
}
