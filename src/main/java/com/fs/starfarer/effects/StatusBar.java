/*
 * Draws a textured fill bar whose color depends on its fill fraction, with an optional percent
 * label and ship status overlays. drawBar stores the fraction and draws one quad grown along the
 * vertical axis, or the horizontal one when so oriented. When a ship is set, it adds a pulsing
 * additive white copy of the quad while the ship is EMPed, then a thin white flux marker.
 * drawPercent writes the fraction as text through the label built from fontPath.
 */
package com.fs.starfarer.effects;

import com.fs.graphics.TextureFactory;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.combat.entities.Ship;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class StatusBar {

	private com.fs.graphics.Texture renderer;
	private float height;
	private float width;
	private ProgressBar.Orientation orientation;
	private com.fs.graphics.text.TextLabel label;
	
	private float fraction;
	
	private Color color;
	private Color tempColor = new Color(255, 255, 255, 255);
	
	private Ship ship;
	
	/**
	 * The texture is looked up once here; the label exists only when fontPath is non-null, and
	 * drawPercent uses it.
	 */
	public StatusBar(	String assetPath,
						String fontPath,
						Color color,
						float width,
						float height,
						ProgressBar.Orientation orientation) {
		renderer = TextureFactory.getTexture(assetPath);
		this.height = height;
		this.width = width;
		this.orientation = orientation;
		this.color = color;
		if (fontPath != null) {
			com.fs.graphics.text.FontData format = com.fs.graphics.text.FontRepository.getFont(fontPath);
			label = new com.fs.graphics.text.TextLabel(format);
		}
	}
	
	public void setShip(Ship ship) {
		this.ship = ship;
	}
	
	public void drawPercent(float fraction, float x, float y, float alpha) {
		int percent = Math.round(fraction * 100);
		// Width 4 with the space flag pads the number on the left: 0.456 rounds to 46 and gives "
		// 46%", and 1.0 gives " 100%".
		String string = String.format("% 4d", percent) + "%";
		label.setColor(ColorAlphaUtil.withAlpha(color, (int)(255 * alpha)));
		label.setText(string);
		
		label.draw(x, y);
		label.draw(x, y);
	}
	
	public void drawBar(float fraction, float x, float y, float alpha) {
		this.fraction = fraction;
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		renderer.bind();
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		
		
		// The color is picked from the unfilled share: fraction 1 gives progress 0 and red
		// (255,0,0), while fraction 0.75 gives progress 0.25 and (255,127,0).
		tempColor = getGradientColor(1 - fraction);

		GL11.glColor4ub(	(byte) tempColor.getRed(),
							(byte) tempColor.getGreen(),
							(byte) tempColor.getBlue(),
							(byte) ((int) (tempColor.getAlpha() * alpha)));
		
		float right = x + width;
		float top = y + height * this.fraction;
		float rTex = renderer.getTexCoordWidth();
		float uTex = this.fraction * renderer.getTexCoordHeight();
		// Horizontal bars swap the roles of the sizes: height becomes the length along x, scaled
		// by the fraction, and width becomes the thickness. The U texture coordinate, not V, is
		// then cut to the fraction.
		if (orientation == ProgressBar.Orientation.HORIZONTAL) {
			right = x + height * this.fraction;
			top = y + width;
			rTex = this.fraction * renderer.getTexCoordWidth();
			uTex = renderer.getTexCoordHeight();
		}
		
		// Four vertices in a quad strip make one quad, ordered bottom-left, bottom-right,
		// top-left, top-right.
		GL11.glBegin(GL11.GL_QUAD_STRIP);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(x, y);
		GL11.glTexCoord2f(rTex, 0);
		GL11.glVertex2f(right, y);
		GL11.glTexCoord2f(0, uTex);
		GL11.glVertex2f(x, top);		
		GL11.glTexCoord2f(rTex, uTex);		
		GL11.glVertex2f(right, top);		
		GL11.glEnd();
		
		if (ship != null) {
			if (ship.isEMPed()) {
				float pulse = ship.getEmpDecal().getBrightness();
				// Additive blending over the same quad and texture coordinates brightens only the
				// filled part, at 0.25 of alpha times the decal brightness.
				GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
				tempColor = Color.white;
				GL11.glColor4ub(	(byte) tempColor.getRed(),
							(byte) tempColor.getGreen(),
							(byte) tempColor.getBlue(),
							(byte) ((int) (tempColor.getAlpha() * alpha * 0.25f * pulse)));
				
				GL11.glBegin(GL11.GL_QUAD_STRIP);
				GL11.glTexCoord2f(0, 0);
				GL11.glVertex2f(x, y);
				GL11.glTexCoord2f(rTex, 0);
				GL11.glVertex2f(right, y);
				GL11.glTexCoord2f(0, uTex);
				GL11.glVertex2f(x, top);		
				GL11.glTexCoord2f(rTex, uTex);		
				GL11.glVertex2f(right, top);		
				GL11.glEnd();		
			}
			// Runs whenever a ship is set, EMPed or not, and sets blending back to normal.
			drawFluxBar(x, y, alpha);
		}
	}
	
	private void drawFluxBar(float x, float y, float alpha) {
		// The marker ignores orientation: a strip 3 units tall spanning width and ending at y +
		// height*ratio. With height 100 and ratio 0.4 it covers y+37 to y+40, untextured.
		float barLevel = ship.getMinFlux()/ship.getMaxFlux();
		float right = x + width;
		float top = y + height * barLevel;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		Color c = Color.white;
		GL11.glColor4ub(	(byte) c.getRed(),
					(byte) c.getGreen(),
					(byte) c.getBlue(),
					(byte) ((int) (c.getAlpha() * alpha)));
		GL11.glBegin(GL11.GL_QUAD_STRIP);
		GL11.glVertex2f(x, top - 3f);
		GL11.glVertex2f(right, top - 3f);		
		GL11.glVertex2f(x, top);
		GL11.glVertex2f(right, top);
		GL11.glEnd();		
	}
	
	// green at 0, yellow at 0.5, red at 1
	private Color getGradientColor(float progress) {
		// Progress 1 gives (0,255,0) and 0.5 gives (255,255,0); the red channel falls over the
		// upper half and green rises over the lower.
		if (progress >= .5) {
			return new Color((int)(255 * (1f - progress) * 2), 255, 0);
		} else {
			return new Color(255, (int)(255 * progress * 2), 0);
		}
	}
}
