/*
 * Draws beams as two additive textured quads, a fringe at full width and a narrower core, which
 * share a scroll offset kept by TextureAnimator. The animator loads its textures by name when
 * built, and advance moves the offset. Calling advance each frame before draw makes the texture
 * slide along the beam.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * How beams are drawn: a fringe and a core texture scrolled along the beam.
 */
public class ParticleStyles {
	/** The textures a beam scrolls and how far they have scrolled. */
	public static class TextureAnimator {
		private Texture fringeTexture;
		private Texture coreTexture;
		private float offset = 0f;

		/** Both textures from one image. */
		public TextureAnimator(String texture) {
			this(texture, texture);
		}

		public TextureAnimator(String fringeTexture, String coreTexture) {
			// A null name leaves that texture null, and quad then draws untextured.
			if (fringeTexture != null) this.fringeTexture = TextureFactory.getTexture(fringeTexture);
			if (coreTexture != null) this.coreTexture = TextureFactory.getTexture(coreTexture);
		}

		public void randomizeOffset() {
			offset = (float) Math.random();
		}

		public void advance(float amount, float scrollSpeed, float fringeScrollSpeedMult) {
			// The offset is measured in texture widths of 256 units, so scrollSpeed is in units
			// per second: a speed of 512 for 0.1 s moves it 0.2.
			offset += amount * scrollSpeed / 256f;
			// Drops the whole part, so 1.1 becomes 0.1. A negative offset truncates toward zero
			// and stays in (−1, 0].
			offset -= (int) offset;
		}

		public void setFringeTexture(Texture fringeTexture) {
			this.fringeTexture = fringeTexture;
		}

		public void setCoreTexture(Texture coreTexture) {
			this.coreTexture = coreTexture;
		}
	}

	/** The beam as a fringe quad of the width and a core quad inside it. */
	public static void draw(TextureAnimator animator, Color fringeColor, Color coreColor, boolean darkCore,
			int darkFringeIter, int darkCoreIter, Vector2f from, Vector2f to, float width, float coreWidthMult,
			float pixelsPerTexel, float brightness) {
		quad(animator.fringeTexture, fringeColor, from, to, width, animator.offset, brightness);
		// The core width is half the beam width times coreWidthMult, so a multiplier of 1 gives
		// half the width.
		quad(animator.coreTexture, coreColor, from, to, width * 0.5f * coreWidthMult, animator.offset, brightness);
	}

	private static void quad(Texture texture, Color color, Vector2f from, Vector2f to, float width, float offset, float brightness) {
		float dx = to.x - from.x, dy = to.y - from.y;
		float length = (float) Math.sqrt(dx * dx + dy * dy);
		// Nothing is drawn or changed for a zero-length beam or a width of zero or less.
		if (length == 0 || width <= 0) return;
		float nx = -dy / length * width / 2f, ny = dx / length * width / 2f;
		if (texture != null) {
			texture.bind();
			GL11.glEnable(GL11.GL_TEXTURE_2D);
		} else {
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (color.getAlpha() * brightness));
		// One texture width per 256 units, so a beam 512 long spans two.
		float along = length / 256f;
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(offset, 0f);
		GL11.glVertex2f(from.x + nx, from.y + ny);
		GL11.glTexCoord2f(offset, 1f);
		GL11.glVertex2f(from.x - nx, from.y - ny);
		GL11.glTexCoord2f(offset + along, 1f);
		GL11.glVertex2f(to.x - nx, to.y - ny);
		GL11.glTexCoord2f(offset + along, 0f);
		GL11.glVertex2f(to.x + nx, to.y + ny);
		GL11.glEnd();
		// Restores normal alpha blending after the additive quad.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}
}
