/*
 * Draws one smoke puff as a textured, centred quad that rotates and grows linearly from origSize
 * to endSize over its lifetime. All instances share one texture, loaded when the first particle is
 * built. preBatch sets blending and binds that texture, render only issues colour and vertices,
 * and postBatch turns texturing off, so render must fall between them.
 */
package com.fs.starfarer.renderers.fx;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;
import com.fs.graphics.particle.BaseParticle;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class DetailedSmokeParticle extends BaseParticle {

	private Color color;
	private float origSize;
	private float endSize;
	
	private float size;
	
	/**
	 * Shared by every particle and loaded lazily, so a batch binds it once.
	 */
	private static Texture texture = null;

	private float offsetX;
	private float offsetY;

	public DetailedSmokeParticle(Color color, float origSize, float endSize) {
		this.color = color;
		this.origSize = origSize;
		this.endSize = endSize;
		setSize(origSize);
		if (texture == null) {
			texture = TextureFactory.getTexture("graphics/fx/smoke32.png");
		}
	}

	@Override
	public void advance(float amt) {
		super.advance(amt);
		// Example: origSize 10, endSize 30, at half of max age gives 10 + 20 × 0.5 = 20.
		setSize(origSize + (endSize - origSize) * getAge()/getMaxAge());
	}

	public void preBatch() {
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		texture.bind();
	}

	/**
	 * The glow argument is ignored; it gets the same alpha-blended state.
	 */
	public void preBatch(int glow) {
		preBatch();
	}

	public void postBatch() {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}

	public void render() {
		float alphaMult = getBrightness();
		
		// Alpha is the colour's alpha scaled by the current brightness; glColor4ub reads the bytes
		// as unsigned, so values up to 255 survive the cast.
		GL11.glColor4ub((byte)color.getRed(), (byte)color.getGreen(), (byte)color.getBlue(), (byte)(color.getAlpha() * alphaMult));
		
		float x = getX();
		float y = getY();
		
		GL11.glPushMatrix();
		float angle = getAngle();
		GL11.glTranslatef(x, y, 0f);
		GL11.glRotatef(angle, 0, 0, 1);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(0.0f, 0.0f);
		GL11.glVertex2f(offsetX, offsetY);

		GL11.glTexCoord2f(0.0f, 1.0f);
		GL11.glVertex2f(offsetX, offsetY + size);

		GL11.glTexCoord2f(1.0f, 1.0f);
		GL11.glVertex2f(offsetX + size, offsetY + size);

		GL11.glTexCoord2f(1.0f, 0.0f);
		GL11.glVertex2f(offsetX + size, offsetY);
		GL11.glEnd();
		GL11.glPopMatrix();
	}

	
	public float getSize() {
		return size;
	}

	public void setSize(float size) {
		this.size = size;
		// Negative half-size offsets keep the quad centred on the particle position as it grows.
		offsetX = -size / 2f;
		offsetY = -size / 2f;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public Color getColor() {
		return color;
	}
	
	
}
