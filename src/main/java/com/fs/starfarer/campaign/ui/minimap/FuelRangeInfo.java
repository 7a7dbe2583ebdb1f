/*
 * Builds a minimap overlay that shows the player fleet's fuel, its estimated maximum range and its
 * speed as three highlighted text lines, stacked above a caption, and draws a five-segment
 * distance scale bar. The constructor works out how many pixels one light year spans on this
 * minimap and reads the fleet values once, so the text shows the state at the moment the panel is
 * built. renderImpl draws the bar after the child labels, using the pixel width stored by the
 * constructor.
 */
package com.fs.starfarer.campaign.ui.minimap;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.ui.Alignment;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.renderers.OutlinedBoxRenderer;
import com.fs.starfarer.ui.Label;
import com.fs.starfarer.ui.Position;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.util.input.AdvanceContext;

import java.awt.Color;

public class FuelRangeInfo extends ScreenPanel {
	
	private final Minimap mapPanel;
	/**
	 * Pixel width of one light year on this minimap, set once in the constructor and used as the
	 * width of one bar segment.
	 */
	private float lightYearPixels = 0;
	
	public FuelRangeInfo (Minimap mapPanel) {
		this.mapPanel = mapPanel;
		
		float worldPixel = mapPanel.getWidth();
		float unscaledTex = mapPanel.getConfig().mapScale;
		
		// Converts world units per light year into pixels: divide by the config mapScale, then
		// multiply by the panel width. For example, 2000 units, a scale of 40000 and a width of
		// 300 give 15 pixels.
		lightYearPixels = Misc.getUnitsPerLightYear() / unscaledTex * worldPixel;
		// The floor keeps the bar at least 52 pixels wide (10 * 5 + 2) on very zoomed-out maps.
		if (lightYearPixels < 10f) {
			lightYearPixels = 10f;
		}
		
		CampaignFleet player = CampaignEngine.getInstance().getPlayerFleet();
		float fuelPerLY = player.getLogistics().getFuelCostPerLightYear();
		float totalFuel = player.getCargo().getFuel();
		
		// Costs are floored at 1 per light year, which avoids dividing by zero; 120 fuel at 4 per
		// light year gives 30.
		float maxFullRange = totalFuel / Math.max(1, fuelPerLY);
		
		Color textColor = UIColors.TEXT_NEUTRAL;
		
		Label label = new Label("light years", "graphics/fonts/victor10.fnt", 
									textColor, true, Alignment.RMID);
		// The caption is sized to the bar's full outer width, so its right-aligned text ends where
		// the bar ends.
		label.autoSizeToWidth(lightYearPixels * 5f + 2);
		label.setOpacity(0.5f);
		
		// Outside hyperspace, one light year is taken off the range; in hyperspace nothing is
		// subtracted. For example, 30 becomes 29, and the result is clamped so it never drops
		// below 0.
		float fuelForReturn = 1f;
		if (player.isInHyperspace()) fuelForReturn = 0f;
		
		String speedRounded = Misc.getRoundedValueMaxOneAfterDecimal(player.getLogistics().getLightYearsPerDay());
		
		float maxRange = Math.max(0, maxFullRange - fuelForReturn);
		// The casts truncate the values, so 29.8 light years shows as 29.
		String fuel = String.format("fuel: %d", (int) totalFuel);
		String range = String.format("max range: %d ly", (int) maxRange);
		String speed = String.format("speed: %s ly/day", speedRounded);
		
		Label labelFuel = new Label(fuel, "graphics/fonts/victor10.fnt", textColor, true, Alignment.LMID);
		labelFuel.autoSize();
		Label labelRange = new Label(range, "graphics/fonts/victor10.fnt", textColor, true, Alignment.LMID);
		labelRange.autoSize();
		Label labelSpeed = new Label(speed, "graphics/fonts/victor10.fnt", textColor, true, Alignment.LMID);
		labelSpeed.autoSize();
		// Each highlight string is the same number that was formatted into its label, so only the
		// value is drawn in the highlight color.
		labelFuel.getRenderer().setHighlightColor(UIColors.BUTTON_SHORTCUT);
		labelFuel.getRenderer().setHighlight("" + (int) totalFuel);
		labelRange.getRenderer().setHighlightColor(UIColors.BUTTON_SHORTCUT);
		labelRange.getRenderer().setHighlight("" + (int) maxRange);
		labelSpeed.getRenderer().setHighlightColor(UIColors.BUTTON_SHORTCUT);
		labelSpeed.getRenderer().setHighlight(speedRounded);
		
		// scale caption, right-aligned over the width of the scale bar
		add(label).inBL(0, 10); 
		
		// The lines stack upward from the caption: speed, then range, then fuel at the top.
		add(labelSpeed).aboveLeft(label, 0);
		add(labelRange).aboveLeft(labelSpeed, 0);
		add(labelFuel).aboveLeft(labelRange, 0);
	}
	
	@Override
	protected void renderImpl(float alphaMult) {
		// The base panel renders first, so the bar is drawn on top of the child labels.
		super.renderImpl(alphaMult);

		Position pos = getPosition();
		
		float x = pos.getX();
		float y = pos.getY();
		float cx = pos.getCenterX();
		float cy = pos.getCenterY();
		float width = pos.getWidth();
		float height = pos.getHeight();
		
		float h = 5;
		float w = lightYearPixels;
		
		Color base = UIColors.UI_BORDER_COLOR;
		base = UIColors.TEXT_NEUTRAL;
		
		// The vertical expressions below cancel out to y, so every box starts at the panel's own
		// y.
		float bottom = y - height + (h + 2);
		
		// scale bar, one segment per light year
		OutlinedBoxRenderer.renderBox(x, bottom + height - h - 2, w * 5 + 2,
					h + 2, base, 0.5f * alphaMult);
		
		OutlinedBoxRenderer.renderBox(x + 1, bottom + height - h - 1, w * 5,
					h, Color.black, 1f * alphaMult);
		
		// Segments 0, 2 and 4 are filled while 1 and 3 stay black, giving five alternating
		// one-light-year cells.
		OutlinedBoxRenderer.renderOutlinedBox(x + 1, bottom + height - h - 1, w,
					h, base, 0.5f * alphaMult, 1f * alphaMult);
		OutlinedBoxRenderer.renderOutlinedBox(x + 1 + w * 2, bottom + height - h - 1, w,
					h, base, 0.5f * alphaMult, 1f * alphaMult);
		OutlinedBoxRenderer.renderOutlinedBox(x + 1 + w * 4, bottom + height - h - 1, w,
					h, base, 0.5f * alphaMult, 1f * alphaMult);
		
	}
	
	
	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
	}
	
	
	@Override
	protected void processInputImpl(AdvanceContext events) {
		super.processInputImpl(events);
	}
}
