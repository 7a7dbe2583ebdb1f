/*
 * Draws a hull mod's sprite as an icon. The sprite is loaded once from the hull mod's spec in the
 * constructor. render draws it centred in the given box, adds an optional glow pass and lays a
 * tinted scanline gradient over the sprite's bounds. A scanning highlight is drawn only while the
 * player's character does not yet know the hull mod.
 */
package com.fs.starfarer.campaign.ui.trade;

import com.fs.graphics.Sprite;
import com.fs.starfarer.effects.GradientPanel;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.renderers.SpotlightGrid;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

public class HullModIcon implements IconRenderer {
	
	private String hullModId;
	private Sprite sprite;
	
	public HullModIcon(String hullModId) {
		this.hullModId = hullModId;
		
		HullModSpec spec = SpecStore.getSpec(HullModSpec.class, hullModId);
		sprite = new Sprite(spec.getSpriteName());
	}
	
	@Override
	public void render(float x, float y, float w, float h, float alphaMult, float glowMult) {
		float cx = x + w/2f;
		float cy = y + h/2f;
		// Nudges the drawing centre 2 units along x and 1 along y away from the box centre.
		cx -= 2;
		cy -= 1;
		
		x = (int) x;
		y = (int) y;
		w = (int) w;
		h = (int) h;
		
		// hull mods the player already knows are drawn faded
		boolean learned = Global.getSector().getCharacterData().knowsHullMod(hullModId);
		float alphaMult2 = 1f;
		if (learned) alphaMult2 = 0.5f;
		
		sprite.setNormalBlend();
		sprite.setAlphaMult(alphaMult * alphaMult2);
		sprite.renderAtCenter(cx, cy);
		
		// The glow is a second pass at half the glow strength; with alpha 0.8, glow 1 and a
		// learned mod, it draws at 0.8 × 1 × 0.5 × 0.5 = 0.2.
		if (glowMult > 0) {
			sprite.setAlphaMult(alphaMult * glowMult * 0.5f * alphaMult2);
			sprite.renderAtCenter(cx, cy);
		}
		
		
		SpotlightGrid scanLine = new SpotlightGrid();
		scanLine.setUseStencil(true);
		GradientPanel scan = new GradientPanel(StarfarerSettings.getTexture("ui", "scanline11"), 10, 10);
		Color c2 = new Color(30, 114, 132, 100);
		Color c3 = new Color(10, 38, 44, 100);
		Color c4 = new Color(30, 114, 132, 75);
		Color c5 = new Color(10, 38, 44, 75);
		scan.setAdditiveBlend(false);
		scan.setColors(c2, c3);
		// The gradient covers the sprite plus one extra row and is shifted down by 1 to match.
		scan.setSize(sprite.getWidth(), sprite.getHeight() + 1);
		scan.draw(cx - sprite.getWidth()/2f, cy - sprite.getHeight()/2f - 1, alphaMult);
		// Learned mods get no scanning highlight, only the faded sprite and gradient.
		if (!learned) {
			scanLine.renderAt(sprite, cx, cy, alphaMult * 0.67f * alphaMult2, true);
		}
	}
}
