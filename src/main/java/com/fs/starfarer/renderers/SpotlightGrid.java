/*
 * Draws a sprite overlaid with a tinted grid and a spotlight glow, kept to the sprite's shape by
 * using the framebuffer's alpha channel as a mask. Each render call writes the sprite's alpha into
 * destination alpha with only alpha writable, and multiplies it by the spotlight's alpha. It then
 * draws the grid, and optionally the spotlight, with GL_DST_ALPHA blending so that color lands
 * only where the mask is non-zero. With useStencil on, the work is wrapped in StencilDraw calls
 * and the alpha under the sprite rectangle is rewritten afterward.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Sprite;
import com.fs.graphics.TextureFactory;
import com.fs.starfarer.renderers.damage.StencilDraw;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class SpotlightGrid {
	private Sprite spotlight;
	private Sprite grid;
	private float gridSize;
	public static final Color TRANSPARENT = new Color(0, 0, 0, 0);
	private boolean useStencil = false;
	
	public SpotlightGrid() {
		spotlight = new Sprite(TextureFactory.getTexture("graphics/hud/spotlight_small.png"));
		spotlight.setColor(new Color(255, 255, 0));
		
		// GL_DST_ALPHA, GL_ONE adds color weighted by the mask already in destination alpha.
		spotlight.setBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE);
		
		grid = new Sprite(TextureFactory.getTexture("graphics/hud/grid_small.png"));
		grid.setColor(new Color(255, 210, 0));
		grid.setBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE);
		
		// The base size comes from the texture width and is used for both sides; fitToSprite
		// scales from it, so repeated calls do not compound.
		gridSize = grid.getWidth();

		useStencil = true;
	}
	
	public void setSize(float size) {
		gridSize = size;
		grid.setSize(size, size);
	}
	
	public void setColors(Color grid, Color spotlight) {
		this.spotlight.setColor(spotlight);
		this.grid.setColor(grid);
	}
	public void setSpotlightColor(Color spotlightColor) {
		spotlight.setColor(spotlightColor);
	}
	public void setGridColor(Color gridColor) {
		grid.setColor(gridColor);
	}
	
	public Color getSpotlightColor() {
		return spotlight.getColor();
	}
	
	/**
	 * Example: gridSize 64 and coverFraction 0.5 give a 32 by 32 grid, and an 80 by 40 sprite
	 * gives a 100 by 50 spotlight.
	 */
	public void fitToSprite(Sprite sprite, float coverFraction) {
		grid.setSize(gridSize * coverFraction, gridSize * coverFraction);
		spotlight.setSize(sprite.getWidth() * 1.25f, sprite.getHeight() * 1.25f);
	}
	
	public void renderAt(Sprite sprite, float x, float y, float alpha, boolean addToSpotlight) {
		float fullAlpha = 1f;
		
		float gridW = grid.getWidth() + 2;
		float gridH = grid.getHeight() + 2;

		float spriteW = sprite.getWidth() - 2;
		float spriteH = sprite.getHeight() - 2;

		// Example: a 64x64 grid becomes 66x66 and a 100x50 sprite becomes 98x48; since 66 < 98,
		// both dimensions become 98x48.
		if (gridW < spriteW || gridH < spriteH) {
			gridW = spriteW;
			gridH = spriteH;
		}
		
		if (useStencil) {
			// The stencil rectangle covers the grid area plus 5 pixels on every side, with
			// coordinates truncated to ints.
			StencilDraw.beginStencilRect((int) (x - gridW / 2f - 5), (int) (y - gridH / 2f - 5),
					(int) gridW + 10, (int) gridH + 10, 1);
			IndicatorRenderLayer.renderRect(x - spriteW / 2f, y - spriteH / 2f, spriteW, spriteH, Color.white, 1f);
			StencilDraw.endStencilWrite();
		}
		GL11.glColorMask(false, false, false, true);
		if (useStencil) {
			IndicatorRenderLayer.renderSmartRect(x - spriteW / 2f, y - spriteH / 2f, spriteW, spriteH, TRANSPARENT, 1f);
		} else {
			IndicatorRenderLayer.renderSmartRect(x - gridW / 2f, y - gridH / 2f, gridW, gridH, TRANSPARENT, 1f);
		}

		sprite.setAlphaMult(alpha * fullAlpha);
		// GL_ZERO as the destination factor discards whatever alpha was there, so the mask starts
		// from the sprite alone.
		sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ZERO);
		sprite.renderAtCenter(x, y);
		
		spotlight.setAlphaMult(alpha * fullAlpha);
		
		// Multiplies destination alpha by the spotlight's alpha, narrowing the mask to where both
		// overlap.
		spotlight.setBlendFunc(GL11.GL_ZERO, GL11.GL_SRC_ALPHA);
		spotlight.renderAtCenter(x, y);
		
		// Color writes come back, and alpha stays locked unless the stencil is used; the caller's
		// sprite is returned to normal blending.
		GL11.glColorMask(true, true, true, useStencil);
		sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		
		if (addToSpotlight) {
			spotlight.setBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE);
			spotlight.renderAtCenter(x, y);
		}
		
		// The grid keeps the constructor's GL_DST_ALPHA blend, so it appears only inside the mask.
		grid.renderAtCenter(x - 0.5f, (int) y);
		if (useStencil) {
			GL11.glColorMask(false, false, false, true);
			IndicatorRenderLayer.renderRect(x - spriteW / 2f, y - spriteH / 2f, spriteW, spriteH, Color.white, 1f);
			GL11.glColorMask(true, true, true, true);
		}
		
		if (useStencil) StencilDraw.clearStencilState();
	}
	
	public void renderWithCorners(Sprite sprite, float x0, float y0, float x1, float y1,
			float x2, float y2, float x3, float y3, float alpha, boolean addToSpotlight) {
		float fullAlpha = 1f;
		
		float gridW = grid.getWidth() + 2;
		float gridH = grid.getHeight() + 2;
		
		// spriteW and spriteH hold the average corner x and y, which is the quad's center, not a
		// size.
		float spriteW = (x0 + x1 + x2 + x3) / 4f;
		float spriteH = (y0 + y1 + y2 + y3) / 4f;
		
		float x = spriteW;
		float y = spriteH;
		
		// Averages the two opposite edge lengths minus 4, assuming corners 2 and 3 lie right of 0
		// and 1, and corners 1 and 2 lie above 0 and 3. Example: (0,0), (0,10), (20,10), (20,0)
		// give center (10,5), sw 16 and sh 6.
		float sw = (x3 - x0 + x2 - x1) / 2f - 4;
		float sh = (y1 - y0 + y2 - y3) / 2f - 4;
		
		if (useStencil) {
			// The margin here is 50 pixels per side.
			StencilDraw.beginStencilRect((int) (x - gridW / 2f - 50), (int) (y - gridH / 2f - 50),
						(int) gridW + 100, (int) gridH + 100, 1);
			IndicatorRenderLayer.renderRect(x - sw / 2f, y - sh / 2f, sw, sh, Color.white, 1f);
			StencilDraw.endStencilWrite();
		}

		GL11.glColorMask(false, false, false, true);
		if (useStencil) {
			IndicatorRenderLayer.renderSmartRect(x - sw / 2f, y - sh / 2f, sw, sh, TRANSPARENT, 1f);
		} else {
			IndicatorRenderLayer.renderSmartRect(x - gridW / 2f, y - gridH / 2f, gridW, gridH, TRANSPARENT, 1f);
		}

		if (sprite != null) {
			sprite.setAlphaMult(alpha * fullAlpha);
			sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ZERO);
			sprite.renderWithCorners(x0, y0, x1, y1, x2, y2, x3, y3);
		} else {
			// no sprite: draw the quad as a flat fan into the alpha channel
			GL11.glPushMatrix();
			Color color = Color.white;
			GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
					(byte)(color.getAlpha() * alpha * 1f));

			GL11.glDisable(GL11.GL_TEXTURE_2D);
        	GL11.glEnable(GL11.GL_BLEND);
	        // Same blend as the sprite path, so the fan replaces destination alpha.
	        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ZERO);

			float ox = (x0 + x1 + x2 + x3) / 4f;
			float oy = (y0 + y1 + y2 + y3) / 4f;

			GL11.glBegin(GL11.GL_TRIANGLE_FAN);
			GL11.glVertex2f(ox, oy);
			GL11.glVertex2f(x0, y0);
			GL11.glVertex2f(x1, y1);
			GL11.glVertex2f(x2, y2);
			GL11.glVertex2f(x3, y3);
			GL11.glVertex2f(x0, y0);
			GL11.glEnd();

			GL11.glDisable(GL11.GL_BLEND);
			GL11.glPopMatrix();
		}

		spotlight.setAlphaMult(alpha * fullAlpha);
		spotlight.setBlendFunc(GL11.GL_ZERO, GL11.GL_SRC_ALPHA);
		spotlight.renderWithCorners(x0, y0, x1, y1, x2, y2, x3, y3);
		
		GL11.glColorMask(true, true, true, useStencil);
		if (sprite != null) {
			sprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		}
		
		
		if (addToSpotlight) {
			spotlight.setBlendFunc(GL11.GL_DST_ALPHA, GL11.GL_ONE);
			spotlight.renderWithCorners(x0, y0, x1, y1, x2, y2, x3, y3);
		}
		
		grid.renderWithCorners(x0, y0, x1, y1, x2, y2, x3, y3);
		if (useStencil) {
			GL11.glColorMask(false, false, false, true);
			IndicatorRenderLayer.renderRect(x - sw / 2f, y - sh / 2f, sw, sh, Color.white, 1f);
			GL11.glColorMask(true, true, true, true);
		}
		
		if (useStencil) StencilDraw.clearStencilState();
	}

	public boolean isUseStencil() {
		return useStencil;
	}

	public void setUseStencil(boolean useStencil) {
		this.useStencil = useStencil;
	}
	
}
