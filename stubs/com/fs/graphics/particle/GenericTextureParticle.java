/*
 * Stand-in for the engine library's textured particle (outside code, not served by any registry):
 * a textured quad that grows at its growth rate, tinted by its colour and faded with its
 * brightness.
 */
package com.fs.graphics.particle;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class GenericTextureParticle extends BaseParticle {
	private Texture texture;
	private Color color = Color.white;
	private float width;
	private float height;
	private float growthRate;
	private int blendSrc = GL11.GL_SRC_ALPHA;
	private int blendDest = GL11.GL_ONE_MINUS_SRC_ALPHA;
	private int renderCount = 1;

	public GenericTextureParticle(Texture texture, float size, float growthRate, float rotationSpeed) {
		this.texture = texture;
		width = size;
		height = size;
		this.growthRate = growthRate;
		setRotationSpeed(rotationSpeed);
	}

	public GenericTextureParticle(String textureId, Color color, float size, float growthRate, float rotationSpeed) {
		this(TextureFactory.getTexture(textureId), size, growthRate, rotationSpeed);
		this.color = color;
	}

	public void advance(float amount) {
		super.advance(amount);
		width += growthRate * amount;
		height += growthRate * amount;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setBlendFunc(int src, int dest) {
		blendSrc = src;
		blendDest = dest;
	}

	/** Drawn this many times over itself, to make it brighter. */
	public void setRenderCount(int renderCount) {
		this.renderCount = renderCount;
	}

	public void render() {
		texture.bind();
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(blendSrc, blendDest);
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
				(byte) (color.getAlpha() * getBrightness()));
		GL11.glPushMatrix();
		GL11.glTranslatef(getX(), getY(), 0f);
		GL11.glRotatef(getAngle(), 0f, 0f, 1f);
		GL11.glBegin(GL11.GL_QUADS);
		for (int i = 0; i < renderCount; i++) {
		GL11.glTexCoord2f(0f, 0f);
		GL11.glVertex2f(-width / 2f, -height / 2f);
		GL11.glTexCoord2f(1f, 0f);
		GL11.glVertex2f(width / 2f, -height / 2f);
		GL11.glTexCoord2f(1f, 1f);
		GL11.glVertex2f(width / 2f, height / 2f);
		GL11.glTexCoord2f(0f, 1f);
		GL11.glVertex2f(-width / 2f, height / 2f);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}
}
