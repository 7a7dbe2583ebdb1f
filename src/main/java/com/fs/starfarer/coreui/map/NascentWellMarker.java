/*
 * Map marker for a nascent gravity well. It is drawn as a fixed-colour icon, or as a radar circle
 * when the map is in radar mode and SystemMap.RADAR_CIRCLES is set. It draws nothing in starscape
 * mode, shows a one-line tooltip and is always visible.
 */
package com.fs.starfarer.coreui.map;

import com.fs.graphics.Sprite;
import com.fs.graphics.render.Renderable;
import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.ui.TooltipMakerAPI;
import com.fs.starfarer.campaign.NascentGravityWell;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

public class NascentWellMarker extends MapMarker {
	private NascentGravityWell well;
	private Renderable renderable;
	
	public NascentWellMarker(SystemMap map, NascentGravityWell well) {
		super(map, well);
		this.well = well;
		
		sprite = StarfarerSettings.getSprite("systemMap", "icon_nascent_well");
		// The sprite is chosen once here, so a later change to radar mode keeps the original
		// sprite.
		if (map.isRadarMode() && SystemMap.RADAR_CIRCLES) {
			sprite = StarfarerSettings.getSprite("systemMap", "radar_circle");
		}
		sprite.setColor(new Color(255, 0, 255));
	}

	@Override
	public void render(float factor, float alphaMult) {
		if (map.isStarscapeMode()) return;
		
		alphaMult *= renderState.getBrightness();
		
		float x = toScreenX(factor);
		float y = toScreenY(factor);
		
		// At factor 0.1 the icon is 60 across, or 120 in radar mode; getRadius returns half of
		// this, using map.getFactor.
		float size = 600f * factor;
		if (map.isRadarMode()) size *= 2f;
		sprite.setSize(size, size);
		if (map.isRadarMode()) {
			renderRadarMarker(x, y, alphaMult);
		} else {
			sprite.setAlphaMult(alphaMult);
			sprite.renderAtCenter((int)x, (int)y);
		}
	}

	public com.fs.graphics.Sprite getSprite() {
		return sprite;
	}
	
	@Override
	public float getRadius() {
		float size = 600f * map.getFactor();
		if (map.isRadarMode()) size *= 2f;
		return size / 2f;
	}

	@Override
	public void appendTooltip(TooltipMakerAPI info, boolean expanded) {
		float pad = 3f;
		
		Color h = UIColors.TEXT_GRAY_READABLE;
		info.addPara("Nascent Gravity Well", h, 0f);
	}

	@Override
	public float getTooltipWidth() {
		return 300;
	}

	
	@Override
	public boolean isAlwaysVisible() {
		return true;
	}
	
}
