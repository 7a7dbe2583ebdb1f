package com.fs.starfarer.campaign.ui.trade;

/**
 * Draws an item's icon into a box.
 */
public interface IconRenderer {
	/** x, y is the box's lower left corner; the glow brightens the icon. */
	void render(float x, float y, float w, float h, float alphaMult, float glowMult);
}
