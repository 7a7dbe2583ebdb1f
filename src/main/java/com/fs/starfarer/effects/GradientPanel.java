package com.fs.starfarer.effects;

import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.graphics.util.Fader;
import com.fs.starfarer.util.ClipUtil;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Fills a panel with the texture tinted by corner colors. Sizes handed to the quad helpers are in
 * multiples of the texture's image size, so 200 units on a 256-unit image is 0.78125.
 */
public class GradientPanel {

	private com.fs.graphics.Texture renderer;
	private float width;
	private float height;
	private float padding = 0f;
	
	private Color topColor = new Color(30, 114, 132, 255);
	private Color bottomColor = new Color(10, 38, 44, 255);
	private Color topShadowColor = new Color(30, 114, 132, 155);
	private Color bottomShadowColor = new Color(10, 38, 44, 155);
	
	private ScanLine scanLine;
	private boolean shadowEnabled = false;
	boolean additiveBlend = true;
	
	private boolean enabled = true;
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public GradientPanel(com.fs.graphics.Texture renderer, float width, float height) {
		this.renderer = renderer;
		
		this.width = width;
		this.height = height;
	}
	
	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * Width and height stay 0 until setSize is called.
	 */
	public GradientPanel(com.fs.graphics.Texture renderer) {
		this.renderer = renderer;
	}
	
	public void draw(float x, float y, float alpha) {
		
		// Scan line quads run from offset minus their width to past the right edge, so they are
		// clipped to the panel. Without a scan line nothing reaches outside, and no clip is set.
		if (scanLine != null) {
			ClipUtil.beginClip((int)(x), (int)(y), (int)width, (int)height);
		}
		
		drawGradientStrip(topColor, bottomColor, x, y, alpha, 0);
		if (shadowEnabled) {
			// The shadow starts 1 unit higher and is 1 unit shorter, so its top edge matches the
			// main strip's.
			drawGradientStrip(topShadowColor, bottomShadowColor, x, y + 1f, alpha, -1);
		}		
		
		if (scanLine != null) {
			ClipUtil.endClip();
		}
	}
	
	private void drawGradientStrip(Color top, Color bottom, float x, float y, float alpha, float adjust) {
		// When disabled, the fills are skipped but the scan line below is still drawn.
		if (enabled) {
			// The end caps fade horizontally from the top color at the outer edge to the bottom
			// color inward. Without padding the top color is not used here. The middle width is
			// width minus twice the padding.
			if (padding > 0f) {
				drawGradientQuad(top, bottom, top, bottom, alpha, x, y, 0, 0,
					 padding/renderer.getImageWidth(), (height + adjust)/renderer.getImageHeight());
				drawGradientQuad(bottom, top, bottom, top, alpha, x + this.width - padding, y, 0, 0,
					 padding/renderer.getImageWidth(), (height + adjust)/renderer.getImageHeight());
			}
			drawGradientQuad(bottom, bottom, bottom, bottom, alpha, x + padding, y, 0, 0,
					 (width - padding * 2f)/renderer.getImageWidth(), (height + adjust)/renderer.getImageHeight());
		}
	
		// This runs once per strip, so with the shadow on, the scan line is drawn twice, the
		// second time 1 unit higher.
		if (scanLine != null) {
			scanLine.draw(x, y, alpha);
		}
	}
	
	/**
	 * Draws a textured quadrilateral with the given corners, filled with the bottom color.
	 * @param c0x
	 * @param c0y
	 * @param c1x
	 * @param c1y
	 * @param c2x
	 * @param c2y
	 * @param c3x
	 * @param c3y
	 * @param alpha
	 */
	public void drawRect(float c0x, float c0y, float c1x, float c1y,
			float c2x, float c2y, float c3x, float c3y, float alpha) {
		// Corners are expected as bottom-left, top-left, top-right, bottom-right to match the
		// texture coordinates in drawFan.
		drawFan(bottomColor, alpha, c0x, c0y, c1x, c1y, c2x, c2y, c3x, c3y);
		if (shadowEnabled) {
			drawFan(bottomShadowColor, alpha, c0x, c0y + 1, c1x, c1y + 1, c2x, c2y + 1, c3x, c3y + 1);
		}
	}
	
	public void update(float elapsedTime) {
		if (scanLine != null) {
			scanLine.update(elapsedTime);
		}
	}
	
	/**
	 * Draws the bottom color, fading to transparent at y, clipped to the panel.
	 * @param alpha
	 * @param x coordinate of bottom-left
	 * @param y coordinate of bottom-left
	 */
	public void drawBackground(float x, float y, float alpha) {
		Color clear = ColorAlphaUtil.withAlpha(bottomColor, 0);
		// This clips even without a scan line. The quad is opaque at the top and transparent at y,
		// and the shadow here is not offset.
		ClipUtil.beginClip((int)x, (int)y, (int)width, (int)height);
			drawGradientQuad(bottomColor, bottomColor, clear, clear, alpha, x + padding, y, 0, 0,
				 (width - padding * 2f)/renderer.getImageWidth(), height/renderer.getImageHeight());		
			
			if (shadowEnabled) {
				Color clearShadow = ColorAlphaUtil.withAlpha(bottomShadowColor, 0);
				drawGradientQuad(bottomShadowColor, bottomShadowColor, clearShadow, clearShadow, alpha, x + padding, y, 0, 0,
					 (width - padding * 2f)/renderer.getImageWidth(), height/renderer.getImageHeight());
			}
		ClipUtil.endClip();
	}		
	
	public void drawGradientRect(Color c1, Color c2, Color c3, Color c4, float alpha,
			float x, float y, float width, float height) {
		drawGradientQuad(c1, c2, c3, c4, alpha, x, y, 0f, 0f, width/renderer.getImageWidth(), height/renderer.getImageHeight());
	}
	
	/**
	 * Draws a textured quad with one color per corner.
	 * @param c1 color of the top left corner
	 * @param c2 color of the top right corner
	 * @param c3 color of the bottom left corner
	 * @param c4 color of the bottom right corner
	 * @param alpha multiplier for the colors' alpha
	 * @param x translation of the quad
	 * @param y translation of the quad
	 * @param u start of the quad, in multiples of the texture width
	 * @param v start of the quad, in multiples of the texture height
	 * @param width width of the quad, in multiples of the texture width
	 * @param height height of the quad, in multiples of the texture height
	 */
	private void drawGradientQuad(Color c1, Color c2, Color c3, Color c4, float alpha,
			float x, float y, float u, float v, float width, float height) {
		renderer.bind();
		// The first two scale texture coordinates; the last two turn multiples of the image size
		// into vertex positions.
		float hKanolpul = renderer.getTexCoordWidth();
		float wKanolpul = renderer.getTexCoordHeight();
		float wather = renderer.getImageWidth();
		float high = renderer.getImageHeight();

		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending brightens what is underneath; the other mode mixes over it by alpha.
		if (additiveBlend) {
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		} else {
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		}

		// keeps texture lookups away from the texture's edges
		float epsilon = 0.001f;
		GL11.glBegin(GL11.GL_QUADS);

		// Bottom left corner -------------
		GL11.glTexCoord2f(u*hKanolpul + epsilon, v*wKanolpul + epsilon);
		// The byte casts wrap, but glColor4ub reads them as unsigned, so 0 to 255 pass through. An
		// alpha above 1 can push the product past 255 and wrap.
		GL11.glColor4ub((byte) c3.getRed(), (byte) c3.getGreen(), (byte) c3.getBlue(), (byte) ((int) (c3.getAlpha() * alpha)));
		GL11.glVertex2f(u*wather, v*high);

		// top left corner:
		GL11.glTexCoord2f(u * hKanolpul + epsilon, (v + height) * wKanolpul - epsilon);
		GL11.glColor4ub((byte) c1.getRed(), (byte) c1.getGreen(), (byte) c1.getBlue(), (byte) ((int) (c1.getAlpha() * alpha)));
		GL11.glVertex2f(u*wather, (v + height)*high);

		// top right corner:
		GL11.glTexCoord2f((u + width)*hKanolpul - epsilon, (v + height)*wKanolpul - epsilon);
		GL11.glColor4ub((byte) c2.getRed(), (byte) c2.getGreen(), (byte) c2.getBlue(), (byte) ((int) (c2.getAlpha() * alpha)));
		GL11.glVertex2f((u + width)*wather, (v + height)*high);

		// bottom right corner:
		GL11.glTexCoord2f((u + width)*hKanolpul - epsilon, v*wKanolpul + epsilon);
		GL11.glColor4ub((byte) c4.getRed(), (byte) c4.getGreen(), (byte) c4.getBlue(), (byte) ((int) (c4.getAlpha() * alpha)));
		GL11.glVertex2f((u + width)*wather, v*high);

		// Blending is turned off again but texturing stays enabled. The matrix pop undoes the
		// translate.
		GL11.glEnd();
		GL11.glDisable(GL11.GL_BLEND);
		GL11.glPopMatrix();
	}
	
	private void drawFan(Color c1, float alpha,
			float c0x, float c0y, float c1x, float c1y,
			float c2x, float c2y, float c3x, float c3y) {
		renderer.bind();
		renderer.getTexCoordWidth();
		renderer.getTexCoordHeight();
		float wather = renderer.getImageWidth();
		float high = renderer.getImageHeight();
		// average extent of the shape, in multiples of the texture size
		float u = (c3x - c0x + (c2x - c1x))/wather/2;
		float v = (c1y - c0y + (c2y - c3y))/high/2;

		GL11.glPushMatrix();
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		if (additiveBlend) {
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		} else {
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		}
		GL11.glColor4ub((byte) c1.getRed(), (byte) c1.getGreen(), (byte) c1.getBlue(), (byte) ((int) (c1.getAlpha() * alpha)));
		float epsilon = 0.001f;
		GL11.glBegin(GL11.GL_TRIANGLE_FAN);

		// center
		GL11.glTexCoord2f(u/2, v/2);
		GL11.glVertex2f((c0x + c1x + c2x + c3x)/4, (c0y + c1y + c2y + c3y)/4);
		
		GL11.glTexCoord2f(0 + epsilon, 0 + epsilon);
		GL11.glVertex2f(c0x, c0y);

		GL11.glTexCoord2f(0 + epsilon, v - epsilon);
		GL11.glVertex2f(c1x, c1y);

		GL11.glTexCoord2f(u - epsilon, v - epsilon);
		GL11.glVertex2f(c2x, c2y);

		GL11.glTexCoord2f(u - epsilon, 0 + epsilon);
		GL11.glVertex2f(c3x, c3y);
		
		// back to the first corner to close the fan
		GL11.glTexCoord2f(0 + epsilon, 0 + epsilon);
		GL11.glVertex2f(c0x, c0y);

		GL11.glEnd();
		GL11.glDisable(GL11.GL_BLEND);
		GL11.glPopMatrix();
	}

	public void setAdditiveBlend(boolean additiveBlend) {
		this.additiveBlend = additiveBlend;
	}

	private class ScanLine {
		private float thinHeight = 5;
		private float thickHeight = 20;
		private Color lineColor = new Color (60, 228, 255, 55);
		private Color shadowColor = new Color(0, 0, 0, 55);
		private float offset = 0;
		private float speed = 100;
		private Fader fader = new Fader(0, .2f, 3);
		
		public ScanLine(float thinHeight, float thickHeight, Color lineColor, Color shadowColor, float speed) {
			// Runs the default constructor first so the fader is set up before the fields are
			// overwritten.
			this();
			this.thinHeight = thinHeight;
			this.thickHeight = thickHeight;
			this.lineColor = lineColor;
			this.shadowColor = shadowColor;
			this.speed = speed;
			// Starts with the thin leading quad just left of the panel.
			offset = -thinHeight;
		}
		
		public ScanLine() {
			fader.setBounceDown(true);
			fader.setBounceUp(true);
			fader.fadeIn();
		}
		
		public void update(float elapsedTime) {
			offset += elapsedTime * speed;
			
			// Waits for offset to pass width plus thickHeight, so with positive speed the trailing
			// quad has fully left the panel before wrapping back.
			if (offset > GradientPanel.this.width + thickHeight) {
				offset = 0 - thinHeight;
			}
			
			fader.advance(elapsedTime);
		}
		
		public void draw(float x, float y, float alpha) {
			float innerHeight;
			// The wider quad trails the direction of motion. With positive speed the part behind
			// offset is thickHeight and the part ahead is thinHeight; negative speed reverses
			// this, and zero speed makes both thickHeight.
			if (speed < 0) {
				innerHeight = thinHeight;
			} else {
				innerHeight = thickHeight;
			}
			drawGradientQuad(shadowColor, lineColor, shadowColor, lineColor, alpha,
					x + offset - innerHeight, y, 0, 0, innerHeight/renderer.getImageWidth(), GradientPanel.this.height/renderer.getImageHeight());
			
			if (speed > 0) {
				innerHeight = thinHeight;
			} else {
				innerHeight = thickHeight;
			}
			drawGradientQuad(lineColor, shadowColor, lineColor, shadowColor, alpha,
					x + offset, y, 0, 0, innerHeight/renderer.getImageWidth(), GradientPanel.this.height/renderer.getImageHeight());
		}

		public void setOffset(float offset) {
			this.offset = offset;
		}
		
	}

	public void setPadding(float padding) {
		this.padding = padding;
	}
	
	public void setColors(Color topColor, Color bottomColor) {
		this.topColor = topColor;
		this.bottomColor = bottomColor;
	}
	
	public void setShadowColors(Color topShadowColor, Color bottomShadowColor) {
		this.topShadowColor = topShadowColor;
		this.bottomShadowColor = bottomShadowColor;
		// Setting shadow colors is the only thing that turns the shadow pass on.
		shadowEnabled = true;
	}
	
	public void setScanLine(float thinHeight, float thickHeight, Color lineColor, Color shadowColor, float speed) {
		// Replaces any existing scan line, which restarts its offset.
		scanLine = new ScanLine(thinHeight, thickHeight, lineColor, shadowColor, speed);
	}
	
}
