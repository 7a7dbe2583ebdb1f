/*
 * Panel showing the name of the player fleet's current location, refreshed on every advance. The
 * text label is built on the first size change, centred and tinted with the player faction's UI
 * colour, so advanceImpl relies on that having run first. In hyperspace it names the constellation
 * of a star system within range 2 of the fleet, or says Hyperspace when there is none. With no
 * containing location it reads Unknown.
 */
package com.fs.starfarer.coreui.map;

import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.fleet.CampaignFleet;
import com.fs.starfarer.renderers.IndicatorRenderLayer;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.Position;
import com.fs.starfarer.ui.ScreenPanel;
import com.fs.starfarer.ui.TextPanel;
import com.fs.starfarer.util.input.AdvanceContext;

import java.awt.Color;

public class LocationLabel extends ScreenPanel {

	private TextPanel label;
	private boolean drawBorder = true;
	/**
	 * The constructor value replaces the field's default of true.
	 */
	public LocationLabel(boolean drawBorder) {
		this.drawBorder = drawBorder;
	}


	@Override
	protected void afterSizeFirstChanged(float oldW, float oldH) {
		super.afterSizeFirstChanged(oldW, oldH);
		
		Color color = CampaignEngine.getInstance().getPlayerFaction().getBaseUIColor();
		label = new TextPanel("", StarfarerSettings.LABEL_FONT, color, true);
		label.getRenderer().setShadowed(true);
		label.autoSize();
		add(label).inMid();
	}

	@Override
	protected void advanceImpl(float amount) {
		super.advanceImpl(amount);
		CampaignFleet player = CampaignEngine.getInstance().getPlayerFleet();
		if (player.getContainingLocation() == null) {
			label.setText("Unknown");
		} else if (player.getContainingLocation().isHyperspace()) {
			StarSystemAPI closest = Misc.getNearbyStarSystem(player, 2f);
			if (closest != null && closest.isInConstellation()) {
				String name = closest.getConstellation().getNameWithType();
				label.setText(name);
				label.autoSize();
			} else {
				label.setText("Hyperspace");
				label.autoSize();
			}
		} else {
			label.setText(player.getContainingLocation().getName());
			label.autoSize();
		}
	}


	@Override
	protected void processInputImpl(AdvanceContext context) {
		super.processInputImpl(context);
	}

	@Override
	protected void renderImpl(float alphaMult) {
		Position pos = getPosition();
		float x = pos.getX();
		float y = pos.getY();
		float cx = pos.getCenterX();
		float cy = pos.getCenterY();
		float w = pos.getWidth();
		float h = pos.getHeight();
		if (drawBorder) {
			// Inset by one unit on each side and drawn before the children, so the label covers
			// the border while the frame drawn after them lies on top.
			IndicatorRenderLayer.renderBorder(x + 1, y + 1, w - 2, h - 2, Color.black, alphaMult);
		}
		
		super.renderImpl(alphaMult);
		
		if (drawBorder) {
			IndicatorRenderLayer.renderFrame(x, y, w, h, alphaMult, CampaignEngine.getInstance().getPlayerFaction().getBaseUIColor());
		}
	}
}
