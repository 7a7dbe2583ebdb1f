/*
 * Draws an outlined marker (a square, diamond or circle) at a given point with immediate-mode
 * OpenGL. A fader drives both its opacity and its size. setNext queues a new shape and colour,
 * which advance swaps in once the fader has fully faded out, and then fades back in. The geometry
 * is recorded once into a GL list held by token and replayed each frame. Setters that change
 * radius, width or colour invalidate that list, so the next render records it again.
 */
package com.fs.starfarer.campaign.util;

import com.fs.graphics.util.Fader;
import com.fs.graphics.util.GLListManager;
import com.fs.profiler.Profiler;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

import static org.lwjgl.opengl.GL11.*;

public class UIIndicator implements DoNotObfuscate {
	public static enum IndicatorType implements DoNotObfuscate {
		SQUARE, DIAMOND, CIRCLE
	}
	
	/**
	 * Its brightness scales both the size and the alpha of the marker.
	 */
	private Fader fader = new Fader(0.0f, 0.25f, 0.25f);
	private Color color;
	private IndicatorType type;
	private IndicatorType next = null;
	private Color nextColor;
	private float radius;
	private float lw;
	private GLListManager.GLListToken token;
	
	public UIIndicator(IndicatorType type, Color color, float radius, float lw) {
		this.radius = radius;
		this.lw = lw;
		
		this.type = type;
		this.color = color;
		this.fader.fadeIn();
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
	
	public void setColor(Color color) {
		if (!color.equals(this.color)) {
			GLListManager.invalidateList(this.token);
			this.color = color;
		}
	}
	
	public Fader getFader() {
		return this.fader;
	}
	
	public void setWidth(float lw) {
		if (this.lw == lw) {
			return;
		}
		this.lw = lw;
		GLListManager.invalidateList(this.token);
	}

	public void advance(float amount) {
		// While a change is queued, each advance keeps fading out, and the swap happens only when
		// the fader is fully out, so the new shape grows from zero.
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
	}
	
	public void setNext(IndicatorType type, Color nextColor) {
		this.next = type;
		this.nextColor = nextColor;
	}
	
	/**
	 * Restarts the fade-in from fully out.
	 */
	public void reFanOut() {
		this.fader.forceOut();
		this.fader.fadeIn();
	}
	
	public void render(float x, float y, float alpha) {
		// Final alpha is the caller's alpha × brightness × 0.3 × 0.37. At full brightness and
		// alpha 1 that is about 0.111 of the colour's own alpha, so 255 becomes 28.
		alpha = alpha * this.fader.getBrightness() * 0.3f;
		Profiler.begin("Rendering UI indicators");
		switch (type) {
			case SQUARE :
				renderSquare(x, y, alpha * 0.37f);
				break;
				
			case DIAMOND :
				renderDiamond(x, y, alpha * 0.37f);
				break;

			case CIRCLE :
				renderCircle(x, y, alpha * 0.37f);
				break;
				
		}
		Profiler.end();
	}
	
	
	private void renderDiamond(float x, float y, float alpha) {
		boolean cached = begin(x, y, alpha, 0.0f, false);
		if (!cached) {
			glBegin(GL_QUAD_STRIP);
			diamondHelper(radius, lw);
			// Three passes go into one strip, each 0.25 smaller in radius and 0.5 thinner, and
			// they overlap under blending.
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
	
	private void renderCircle(float x, float y, float alpha) {
		boolean cached = begin(x, y, alpha, 0.0f, false);
		
		if (!cached) {
			glBegin(GL_QUAD_STRIP);
			circleHelper(radius, lw);
			circleHelper(radius - 0.25f, lw - 0.5f);
			circleHelper(radius - 0.5f, lw - 1.0f);
			glEnd();
		}
		end(cached);
	}

	private void circleHelper(float radius, float width) {
		// Segment count grows by one per 15 units of circumference, but never drops below 36:
		// radius 100 gives 41, and radius 50 gives 36.
		int ringSegs = Math.max((int) (2.0f * radius * (float) Math.PI / 15.0f), 36);
		
		float da = (2.0f * (float) Math.PI / (float) ringSegs);
		
		float a = 0.0f;
		float cos, sin;
		
		// Runs ringSegs + 1 times so that the last pair repeats angle zero and closes the strip;
		// each step emits an outer vertex, then an inner one.
		for (int i = 0; (float)i < (float)ringSegs + 1.0f; i += 1) {
			a = da * (float)i;
			cos = (float) Math.cos(a);
			sin = (float) Math.sin(a);
			
			float x1 = cos * (radius);  
			float y1 = sin * (radius);  
			
			float x2 = cos * (radius - width);  
			float y2 = sin * (radius - width);

			glTexCoord2f(0, 0f);
			glVertex2f(x1, y1);
			
			glTexCoord2f(0, 1f);
			glVertex2f(x2, y2);
		}
	}

	private void diamondHelper(float radius, float width) {
		float xy = radius * 1.3f;
		float x_y = radius * 1.3f;
		// Inner points move in by width × √2 along the axes; because the edges lie at 45°, this
		// keeps the band about width thick.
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
		// Each corner pairs with its inner corner, inset by width on both axes; the sides span -s
		// to s, and the last pair repeats the first to close the loop.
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
	

	private boolean begin(float x, float y, float alpha, float d, boolean hasTexture) {
		glPushMatrix();
		glTranslatef(x, y, 0.0f);
		float brightness = fader.getBrightness();
		glScalef(brightness, brightness, 1.0f);
		
		glDisable(GL_TEXTURE_2D);
		
		glEnable(GL_BLEND);
		glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
		
		// The colour is issued before the list is replayed or recorded, so the recorded list holds
		// geometry only.
		glColor4ub((byte)color.getRed(),(byte)color.getGreen(),(byte)color.getBlue(),(byte)((float)color.getAlpha() * alpha));
		
		// Replays the stored list when one is available; otherwise recording starts, and end
		// closes it after the geometry has been emitted.
		boolean cached = GLListManager.callList(token);
		
		if (!cached) {
			token = GLListManager.beginList();
		}
		return cached;
	}
}
