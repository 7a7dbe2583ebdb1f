/*
 * Stand-in for the engine library's round particle (outside code, not served by any registry):
 * drawn as a plain GL quad of its size that fades out with age.
 */
package com.fs.graphics.particle;

import com.fs.graphics.Texture;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class SmoothParticle extends BaseParticle {
	private Color color;
	private float size;
	private Texture texture;

	public SmoothParticle(Color color, float size) {
		this.color = color;
		this.size = size;
	}

	/** Drawn with the texture instead of as a plain quad. */
	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	public void render() {
		float half = size / 2f;
		if (texture != null) {
			texture.bind();
			GL11.glEnable(GL11.GL_TEXTURE_2D);
		}
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
				(byte) (color.getAlpha() * getBrightness()));
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(0f, 0f);
		GL11.glVertex2f(getX() - half, getY() - half);
		GL11.glTexCoord2f(1f, 0f);
		GL11.glVertex2f(getX() + half, getY() - half);
		GL11.glTexCoord2f(1f, 1f);
		GL11.glVertex2f(getX() + half, getY() + half);
		GL11.glTexCoord2f(0f, 1f);
		GL11.glVertex2f(getX() - half, getY() + half);
		GL11.glEnd();
		if (texture != null) GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
}
