/*
 * Draws a circular marker around a point, sized from a sector entity's radius when there is one. A
 * fade fader controls its opacity and size, and a separate bounce fader adds a white highlight.
 * Each render takes one of two routes: widths up to 3 go to ShapeDrawer ring calls, and wider ones
 * are built here from textured OpenGL quad strips. Queued colour changes are swapped in by advance
 * after a full fade-out. The texture and the list token are not stored and are rebuilt after
 * deserialisation.
 */
package com.fs.starfarer.campaign.util;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.graphics.util.Fader;
import com.fs.graphics.util.GLListManager;
import com.fs.profiler.Profiler;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.renderers.ShapeDrawer;

import java.awt.Color;

import static org.lwjgl.opengl.GL11.*;

public class UIIndicatorV2 {
	public static enum ShapeType {
		SQUARE, DIAMOND, CIRCLE
	}
	
	private Fader fader = new Fader(0.0f, 0.25f, 0.25f);
	private Color color;
	private Color outlineColor = null;
	private ShapeType type;
	private ShapeType next = null;
	private Color nextColor;
	private float radius;
	private float lw;
	private transient GLListManager.GLListToken token;
	private transient Texture texture;
	private Fader bounceFader = new Fader(0f, 0.25f, 0.5f);
	private final SectorEntityToken entity;
	/**
	 * pendingRadius and pendingScale are one-shot overrides: a positive value replaces the radius
	 * or line width for the next render only, then resets to zero.
	 */
	private float pendingRadius = 0f;
	private boolean gradient = false;
	private float scaleFactor = 1f;
	private float pendingScale = 0f;
	private boolean noFastPath = false;
	private int texMode;
	
	public UIIndicatorV2(SectorEntityToken entity) {
		this.entity = entity;
		
		this.lw = 3f;
		
		this.type = ShapeType.CIRCLE;
		this.color = new Color(255, 255, 255, 0);
		this.fader.fadeIn();
		
		this.texture = TextureFactory.createTexture("graphics/hud/line8x8.png");
	}
	
	/**
	 * Deserialisation hook: it reloads the texture and nulls the token, which is the state a fresh
	 * instance starts with.
	 */
	Object readResolve() {
		this.texture = TextureFactory.createTexture("graphics/hud/line8x8.png");
		token = null;
		return this;
	}
	
	
	public void setRadius(float radius) {
		if (this.radius == radius) {
			return;
		}
		this.radius = radius;
		GLListManager.invalidateList(token);
	}
	
	public Color getColor() {
		return this.color;
	}
	
	public void setStyle(Color color, Color outlineColor, int texMode) {
		// A null colour falls back to grey at alpha 155. Only a real colour change invalidates the
		// list, while the outline colour and texture mode are read live on the ShapeDrawer route.
		if (color == null) color = new Color(155, 155, 155, 155);
		
		if (!color.equals(this.color)) {
			GLListManager.invalidateList(this.token);
			this.color = color;
		}
		
		this.outlineColor = outlineColor;
		this.texMode = texMode;
	}
	
	public Fader getFader() {
		return this.fader;
	}
	
	public Fader getBounceFader() {
		return bounceFader;
	}
	
	public void setLineWidth(float lw) {
		if (this.lw == lw) {
			return;
		}
		this.lw = lw;
		GLListManager.invalidateList(this.token);
	}

	public void advance(float amount) {
		if (next != null && fader.isFadedOut()) {
			GLListManager.invalidateList(this.token);
			type = next;
			color = nextColor;
			next = null;
			fader.fadeIn();
		} else if (next != null) {
			fader.fadeOut();
		}
		this.fader.advance(amount);
		this.bounceFader.advance(amount);
	}
	
	public void setNext(ShapeType type, Color nextColor) {
		this.next = type;
		this.nextColor = nextColor;
	}
	
	public void reFanOut() {
		this.fader.forceOut();
		this.fader.fadeIn();
	}
	
	public void render(float x, float y, float alpha) {
		alpha = alpha * this.fader.getBrightness();
		Profiler.begin("Rendering UI indicatorsV2");
		renderIndicator(x, y, alpha);
		Profiler.end();
	}
	
	public void startBounce() {
		bounceFader.setBounceDown(true);
		bounceFader.fadeIn();
	}
	
	public void setPendingRadius(float rad) {
		pendingRadius = rad;
	}

	public float getDefaultLineWidth() {
		return 1.75f;
	}
	
	public boolean isGradient() {
		return gradient;
	}

	public void setGradient(boolean gradient) {
		this.gradient = gradient;
	}
	
	public void setScaleFactor(float f) {
		this.scaleFactor = f;
	}

	public boolean isNoFastPath() {
		return noFastPath;
	}

	public void setNoFastPath(boolean noFastPath) {
		this.noFastPath = noFastPath;
	}
	
	public void setPendingScale(float f) {
		this.pendingScale = f;
	}
	
	private void renderIndicator(float x, float y, float alpha) {
		// a is the ring's alpha and a2 the bounce highlight's, both on a 0–255 scale. With colour
		// alpha 200, render alpha 0.5 and bounce off, a is 100 and a2 is 0; if both are zero,
		// nothing is drawn.
		int a = (int) (color.getAlpha() * alpha);
		int a2 = (int) (255f * bounceFader.getBrightness() * alpha * 1f);
		if (a <= 0 && a2 <= 0) return;
		
		// In this method lw is always either 1.75 or pendingScale × scaleFactor, whatever
		// setLineWidth stored. Example: a pending scale of 2 with scaleFactor 2 gives 4 for one
		// frame.
		lw = getDefaultLineWidth();
		
		if (pendingScale > 0f) {
			lw = pendingScale * scaleFactor;
			pendingScale = 0f;
		}
		// Widths of 3 or less take the ShapeDrawer route at 0.75 alpha unless noFastPath is set;
		// the width of 4 from the example goes to the GL strips below.
		if (lw <= 3f && !noFastPath) {
			alpha *= 0.75f;

			float fade = 6f;
			// The entity's radius overrides setRadius every frame, and a pending radius overrides
			// both for one frame.
			if (entity != null) radius = entity.getRadius();
			if (pendingRadius > 0f) {
				radius = pendingRadius;
				pendingRadius = 0f;
			}
			
			if (outlineColor != null) {
				// With an outline colour, the ring is drawn with that outline and the texture
				// mode. The bounce pass repeats it at a2/255 × 0.35 with its final flag set.
				ShapeDrawer.drawRing(x, y, 0f, 360f, fade, radius, lw, 
						 color, outlineColor, 
						 texMode, 255, 255, alpha, false);
				if (a2 > 0) {
					ShapeDrawer.drawRing(x, y, 0f, 360f, fade, radius, lw, 
							 color, outlineColor, 
							 texMode, 255, 255, a2 / 255f * 0.35f, true);
				}
				return;
			}
			
			// smooth circle
			ShapeDrawer.drawRingWithSource(null, x, y, 0f, 360f, fade, radius, lw, 
										   color, color.getAlpha(), color.getAlpha(), alpha, false);
			
			if (a2 > 0) {
				ShapeDrawer.drawRingWithSource(null, x, y, 0f, 360f, fade, radius, lw, 
											   color, 255, 255, a2 / 255f * 0.35f, true);
			}
			return;
		}
		
		if (entity != null) radius = entity.getRadius();
		if (pendingRadius > 0f) {
			radius = pendingRadius;
			pendingRadius = 0f;
		}
		
		glPushMatrix();
		glTranslatef(x, y, 0.0f);
		
		float brightness = fader.getBrightness();
		glScalef(brightness, brightness, 1.0f);
		
		glEnable(GL_TEXTURE_2D);
		texture.bind();
		
		glEnable(GL_BLEND);
		if (a > 0) {
			glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		
			glBegin(GL_QUAD_STRIP);
			
			// Without gradient, two half-alpha rings at radius ± 0.5 lie under a full-alpha ring
			// at the radius itself; with gradient, the same three rings get per-vertex colours.
			if (!gradient) {
				// glColor4ub reads its bytes as unsigned, so 255 cast to byte (-1) still sends
				// full intensity.
				glColor4ub((byte)color.getRed(),(byte)color.getGreen(),(byte)color.getBlue(),(byte)(a * 0.5f));
				drawCircle(radius - 0.5f, lw);
				drawCircle(radius + 0.5f, lw);
				glColor4ub((byte)color.getRed(),(byte)color.getGreen(),(byte)color.getBlue(),(byte)a);
				drawCircle(radius, lw);
			} else {
				Color c = ColorAlphaUtil.withAlpha(color, (int)(a * 0.5f));
				drawColoredCircle(radius - 0.5f, lw, c);
				drawColoredCircle(radius + 0.5f, lw, c);
				c = ColorAlphaUtil.withAlpha(color, a);
				drawColoredCircle(radius, lw, c);
			}
			
			glEnd();
		}
		
		if (a2 > 0) { // bounce brightness
			// Additive blending brightens whatever lies beneath. In gradient mode no vertices are
			// emitted, so this pass draws nothing.
			glBlendFunc(GL_SRC_ALPHA, GL_ONE);
			glBegin(GL_QUAD_STRIP);
			glColor4ub((byte) 255, (byte) 255, (byte) 255, (byte)(a2 * 0.35f));
			if (!gradient) {
				drawCircle(radius, lw);
				drawCircle(radius - 0.25f, lw - 0.5f);
			}
			glEnd();
		}
		
		glPopMatrix();
	}

	
	private void renderDiamond(float x, float y, float alpha) {
		boolean cached = begin(x, y, alpha, 0.0f, false);
		if (!cached) {
			glBegin(GL_QUAD_STRIP);
			diamondHelper(radius, lw);
			diamondHelper(radius - 0.25f, lw - 0.5f);
			diamondHelper(radius - 0.5f, lw - 1.0f);
			glEnd();
		}
		end(cached);
	}

	private void renderSquare(float x, float y, float alpha) {
		boolean cached = begin(x, y, alpha, 0.0f, false);
		if (!cached) {
			glBegin(GL_QUAD_STRIP);
			squareHelper(radius, lw);
			squareHelper(radius - 0.25f, lw - 0.5f);
			squareHelper(radius - 0.5f, lw - 1.0f);
			glEnd();
		}
		end(cached);
	}
	
	/**
	 * Three passes into one strip, each 0.25 smaller in radius and 0.5 thinner, drawn in the
	 * colour set by begin.
	 */
	private void renderCircle(float x, float y, float alpha) {
		boolean cached = begin(x, y, alpha, 0.0f, false);
		
		if (!cached) {
			glBegin(GL_QUAD_STRIP);
			drawColoredCircle(radius, lw, null);
			drawColoredCircle(radius - 0.25f, lw - 0.5f, null);
			drawColoredCircle(radius - 0.5f, lw - 1.0f, null);
			glEnd();
		}
		end(cached);
	}

	private void drawCircle(float radius, float width) {
		drawColoredCircle(radius, width, null);
	}
	
	private void drawColoredCircle(float radius, float width, Color color) {
		// Uses the same rule of one segment per 15 units with a minimum of 36, doubled in gradient
		// mode: radius 100 gives 41 segments, or 82 with gradient.
		int ringSegs = Math.max((int) (2.0f * radius * (float) Math.PI / 15.0f), 36);
		if (gradient) {
			ringSegs *= 2;
		}
		
		float da = (2.0f * (float) Math.PI / (float) ringSegs);
		
		float a = 0.0f;
		float cos, sin;
		
		for (int i = 0; (float)i < (float)ringSegs + 1.0f; i += 1) {
			a = da * (float)i;
			cos = (float) Math.cos(a);
			sin = (float) Math.sin(a);
			
			float x1 = cos * (radius);  
			float y1 = sin * (radius);  
			
			float x2 = cos * (radius - width);  
			float y2 = sin * (radius - width);
			
			// With gradient, each outer vertex gets alpha 0 and each inner vertex the colour's
			// alpha, so the band fades toward its outer edge. A null colour, as passed by
			// drawCircle, keeps the current GL colour.
			if (color != null && gradient) {
				glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte)0);
				glTexCoord2f(0, 0f);
				glVertex2f(x1, y1);
				
				glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) color.getAlpha());
				glTexCoord2f(0, 1f);
				glVertex2f(x2, y2);
				
				
			} else {
				glTexCoord2f(0, 0f);
				glVertex2f(x1, y1);
				
				glTexCoord2f(0, 1f);
				glVertex2f(x2, y2);
			}
		}
	}

	private void diamondHelper(float radius, float width) {
		float xy = radius * 1.3f;
		float x_y = radius * 1.3f;
		// The width × √2 inset along the axes keeps the 45° band about width thick.
		float aw = width * 1.414f;
		glVertex2f(-xy, 0.0f);
		glVertex2f(-xy + aw, 0.0f);
		glVertex2f(0.0f, x_y);
		glVertex2f(0.0f, x_y - aw);
		glVertex2f(xy, 0.0f);
		glVertex2f(xy - aw, 0.0f);
		glVertex2f(0.0f, -x_y);
		glVertex2f(0.0f, -x_y + aw);
		glVertex2f(-xy, 0.0f);
		glVertex2f(-xy + aw, 0.0f);
	}

	private void squareHelper(float s, float width) {
		float right = -s;
		float left = -s;
		float wid = s * 2.0f;
		glVertex2f(right, left);
		glVertex2f(right + width, left + width);
		glVertex2f(right, left + wid);
		glVertex2f(right + width, left + wid - width);
		glVertex2f(right + wid, left + wid);
		glVertex2f(right + wid - width, left + wid - width);
		glVertex2f(right + wid, left);
		glVertex2f(right + wid - width, left + width);
		glVertex2f(right, left);
		glVertex2f(right + width, left + width);
	}
	
	private void end(boolean cached) {
		if (!cached) {
			GLListManager.endList();
		}
		
		glPopMatrix();
	}
	

	/**
	 * Pushes a matrix scaled by fade brightness, binds the line texture and sets the colour, then
	 * replays the list or starts recording one. end must follow to close the recording and pop the
	 * matrix.
	 */
	private boolean begin(float x, float y, float alpha, float d, boolean hasTexture) {
		glPushMatrix();
		glTranslatef(x, y, 0.0f);
		float brightness = fader.getBrightness();
		glScalef(brightness, brightness, 1.0f);
		
		if (true) {
			glEnable(GL_TEXTURE_2D);
			texture.bind();
		} else {
			glDisable(GL_TEXTURE_2D);
		}
		
		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		
		glColor4ub((byte)color.getRed(),(byte)color.getGreen(),(byte)color.getBlue(),(byte)((float)color.getAlpha() * alpha));
		
		boolean cached = GLListManager.callList(token);
		
		if (!cached) {
			token = GLListManager.beginList();
		}
		return cached;
	}
}
