/*
 * Draws one vertical edge of a bar from tiled sprites, optionally over a scanline gradient glow,
 * for a left-to-right or right-to-left fill direction. A null prefix disables the bar, so render
 * returns at once; otherwise six sprites are loaded by prefix, and the end cap's image size drives
 * the layout. Each render call reapplies the given alpha to every sprite, then stacks a bottom
 * cap, a stretched middle piece and a top cap.
 */
package com.fs.starfarer.ui.bar;

import com.fs.graphics.Sprite;
import com.fs.starfarer.effects.GradientPanel;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.FillDirection;

import java.awt.Color;

public class ScanlineBar {
	private Sprite endCapSprite;
	private Sprite endCapBottomSprite;
	private Sprite endCapTopSprite;
	private Sprite wallSprite;
	private Sprite wallBottomSprite;
	private Sprite wallTopSprite;
	private float barX;
	private float barHeight;
	private float reserved;	
	private float tileScale;	
	private float imageHeight;	
	private float imageWidth;
	
	private boolean disabled = false;
	
	private FillDirection direction;
	private GradientPanel scanline;

	private boolean glowEnabled = true;
	
	private float alpha = 1f;
	private Color borderColor = new Color(0,0,0,255);
	private Color fillColor = new Color(0,0,0,0);
	
	public ScanlineBar(String prefix, FillDirection direction, float Z, float width, float reserved) {
		this.direction = direction;
		
		float x = Z + width;
		setBarSize(x, reserved);
		
		if (prefix == null) {
			disabled = true;
		} else {
			endCapSprite = StarfarerSettings.getSprite("ui", prefix + "_e");
			endCapBottomSprite = StarfarerSettings.getSprite("ui", prefix + "_e_bot");
			endCapTopSprite = StarfarerSettings.getSprite("ui", prefix + "_e_top");
			wallSprite = StarfarerSettings.getSprite("ui", prefix + "_w");
			wallBottomSprite = StarfarerSettings.getSprite("ui", prefix + "_w_bot");
			wallTopSprite = StarfarerSettings.getSprite("ui", prefix + "_w_top");
			
			imageWidth = endCapSprite.getImageWidth();
			imageHeight = endCapSprite.getImageHeight();
		}
						
		scanline = new GradientPanel(StarfarerSettings.getTexture("ui", "scanline11"), x - imageHeight, reserved);
		scanline.setAdditiveBlend(false);
		// Recomputed here because setBarSize ran before imageHeight was read from the sprite.
		tileScale = reserved / imageHeight;
		
	}
	
	public void setGlowEnabled(boolean glowEnabled) {
		this.glowEnabled = glowEnabled;
	}

	public void setBarSize(float width, float reserved) {
		this.barX = width;
		this.barHeight = reserved;
		// Number of sprite heights the bar spans, e.g. 60 / 10 = 6; render leaves one height for
		// each cap and stretches the middle over the rest.
		tileScale = reserved / imageHeight;
	}
	
	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}
	
	public void render (float Z, float verticality, float watermark) {
		if (disabled) return;
		
		endCapSprite.setAlphaMult(watermark);
		endCapBottomSprite.setAlphaMult(watermark);
		endCapTopSprite.setAlphaMult(watermark);
		wallSprite.setAlphaMult(watermark);
		wallBottomSprite.setAlphaMult(watermark);
		wallTopSprite.setAlphaMult(watermark);
		
		float firstFloatWidth = barX;
		
		float firstFloatHeight = barHeight;
		
		if (direction == FillDirection.LEFT_TO_RIGHT) {
			if (glowEnabled) {
				// Glow opacity is watermark times alpha, so setAlpha affects only the glow and not
				// the sprites; the second pass sits one unit lower and is one unit taller.
				scanline.drawGradientRect(borderColor, fillColor, borderColor, fillColor, watermark * alpha, Z, verticality, firstFloatWidth, firstFloatHeight);
				scanline.drawGradientRect(borderColor, fillColor, borderColor, fillColor, watermark * alpha, Z, verticality - 1f, firstFloatWidth, firstFloatHeight + 1f);
			}
			// With tileScale 6 and image height 10, the middle starts at 10 with a region factor
			// of 4, filling up to the top cap at 50.
			wallSprite.renderRegion(Z, verticality + imageHeight, 0f, 0f, 1f, tileScale - 2f);
			wallTopSprite.renderRegion(Z, verticality + firstFloatHeight - imageHeight, 0f, 0f, 1f, 1f);
			wallBottomSprite.renderRegion(Z, verticality, 0f, 0f, 1f, 1f);
		} else if (direction == FillDirection.RIGHT_TO_LEFT) {
			if (glowEnabled) {
				// The colour arguments are swapped from the left-to-right case, so the gradient
				// runs the other way.
				scanline.drawGradientRect(fillColor, borderColor, fillColor, borderColor, watermark * alpha, Z, verticality, firstFloatWidth, firstFloatHeight);
				scanline.drawGradientRect(fillColor, borderColor, fillColor, borderColor, watermark * alpha, Z, verticality - 1f, firstFloatWidth, firstFloatHeight + 1f);
			}
			// This direction uses the end-cap sprites, placed one image width in from the bar's
			// right end at Z plus its width.
			endCapSprite.renderRegion(Z + firstFloatWidth - imageWidth, verticality + imageHeight, 0f, 0f, 1f, tileScale - 2f);
			endCapTopSprite.renderRegion(Z + firstFloatWidth - imageWidth, verticality + firstFloatHeight - imageHeight, 0f, 0f, 1f, 1f);
			endCapBottomSprite.renderRegion(Z + firstFloatWidth - imageWidth, verticality, 0f, 0f, 1f, 1f);
		}
	}
}
