package com.fs.starfarer.renderers;

import com.fs.graphics.TextureFactory;
import com.fs.graphics.Texture;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * Draws trail effects for projectiles.
 */
public class ProjectileTrailRenderer
{

	private static boolean initialized = false;

	private static Color white = new Color(255, 255, 255, 255);

	/**
	 * Holds the textures used to draw a trail. Create one with the path to an
	 * optional head texture and pass it to drawTrail(). Call advanceOffset to
	 * scroll the trail texture.
	 */
	public static class TrailSprites
	{
		public Texture trailTexture;
		public Texture bodyTexture;
		Texture headTexture = null;
		private float offset = 1f;

		public TrailSprites(String headPath)
		{
			trailTexture = TextureFactory.getTexture("graphics/fx/projtrail.png");
			bodyTexture = TextureFactory.getTexture("graphics/fx/projbody.png");
			if (headPath != null)
			{
				headTexture = TextureFactory.getTexture(headPath);
			}
		}

		public Texture getHeadTexture()
		{
			return headTexture;
		}

		public Texture getTrailTexture()
		{
			return trailTexture;
		}

		public Texture getBodyTexture()
		{
			return bodyTexture;
		}

		public float getOffset()
		{
			return offset;
		}

		public void advanceOffset(float amount, float speedMult)
		{
			// Wraps offset back once it drops below zero. For example, 0.2 minus 0.5 gives -0.3,
			// which becomes 0.7.
			offset -= amount * speedMult;
			while (offset <0) offset += 1f;
		}
	}

	/**
	 * Draws a trail from start to end, with a head sprite behind the start if the sprites have one.
	 *
	 * @param sprites the textures to draw with
	 * @param position used for the direction when start and end coincide
	 * @param startColor the color of the trail
	 * @param endColor the color of the head sprite and of the body fill
	 * @param start the start of the trail
	 * @param end the end of the trail
	 * @param trailWidth the width of the trail
	 * @param trailTaperFraction the width multiplier of the head sprite
	 * @param alpha the alpha blending of the trail
	 *
	 */
	public static void drawTrail(TrailSprites sprites, Vector2f position, Color startColor, Color endColor, Vector2f start, Vector2f end, float trailWidth, float trailTaperFraction, float alpha)
	{

		float width = trailWidth / 2f;
		// Scroll offset of the trail texture
		float offset = sprites.getOffset();
		// clear keeps startColor's RGB at zero alpha, so fading toward it only drops alpha.
		// offClear fades toward black as well.
		Color clear = ColorAlphaUtil.withAlpha(startColor, 0);
		Color offClear = new Color(0, 0, 0, 0);
		int alphaInt = (int) (alpha * 255f);
		float endAlpha = (float) endColor.getAlpha() / 255f;
		float startAlpha = (float) startColor.getAlpha() / 255f;
		Color endOff = ColorAlphaUtil.withAlpha(endColor, (int) (alphaInt * endAlpha) / 2);
		Color startOff = ColorAlphaUtil.withAlpha(startColor, (int) (alphaInt * startAlpha) / 2);
		// Square colors use alpha squared, scaled by the color's own alpha, and off colors use
		// half the alpha. With alpha 0.5, alphaInt is 127 and alphaSquare is 63. An endColor alpha
		// of 200 then gives 49 for endColorSquare, and (127 * 0.784) / 2 = 49 for endOff.
		int alphaSquare = (int) (255f * Math.pow(alphaInt / 255f, 2));
		Color endColorSquare = ColorAlphaUtil.withAlpha(endColor, (int) (alphaSquare * endAlpha));
		Color startColorSquare = ColorAlphaUtil.withAlpha(startColor, (int) (alphaSquare * startAlpha));

		// A vector from the start of the trail to its end
		Vector2f vector = new Vector2f(end.x - start.x, end.y - start.y);

		// Length of the trail
		float dist = vector.length();

		// A trail of length 0.1 or less draws nothing, not even the head.
		if (dist <= .1f)
		{
			return;
		}

		// Zero-length trail: only the head is drawn, oriented from the position
		boolean sheave = false;
		if (vector.x == 0 && vector.y == 0)
		{

			sheave = true;

			vector = Utils.perpendicular(new Vector2f(position));
			vector.negate();

		}
		else
		{
			// Normalise
			vector.normalise();
		}

		// A vector perpendicular from the trail to generate the trail's top and bottom
		Vector2f perp = new Vector2f(-vector.y * width, vector.x * width);

		// Length of the taper behind the start; a head sprite sets it from its proportions
		float taperLength = Math.max(width, dist * 0.2f);

		if (sprites.getHeadTexture() != null)
		{
			// A head texture sets the taper from its aspect ratio times trailWidth. For example, a
			// 64x32 head with width 10 gives 20. Without a head, trailWidth 10 over dist 200 gives
			// max(5, 40) = 40.
			taperLength = (float) sprites.getHeadTexture().getImageHeight() / (float) sprites.getHeadTexture().getImageWidth() * trailWidth;
		}

		// Work out the trail texture coordinates for this trail
		float texEnd = Vector2f.sub(end, start, new Vector2f()).length() / 128f + offset;
		float texStart = offset - taperLength / 128f;

		// Corners of the rectangle from the start to the end, plus points beyond the start for the taper
		float tlX = start.x - perp.x;
		float trX = start.x + perp.x;
		float tlY = start.y - perp.y;
		float trY = start.y + perp.y;
		float blX = end.x - perp.x;
		float brX = end.x + perp.x;
		float blY = end.y - perp.y;
		float brY = end.y + perp.y;

		float tlXback = start.x - perp.x - vector.x * taperLength;
		float trXback = start.x + perp.x - vector.x * taperLength;
		float tlYback = start.y - perp.y - vector.y * taperLength;
		float trYback = start.y + perp.y - vector.y * taperLength;

		// The end points sit at half width, so the fan trail narrows toward its end.
		float blXback = end.x - perp.x * .5f;
		float brXback = end.x + perp.x * .5f;
		float blYback = end.y - perp.y * .5f;
		float brYback = end.y + perp.y * .5f;

		// The taper tip is also half width, a full taperLength behind the start.
		float tlXbackBack = start.x - perp.x * .5f - vector.x * taperLength;
		float trXbackBack = start.x + perp.x * .5f - vector.x * taperLength;
		float tlYbackBack = start.y - perp.y * .5f - vector.y * taperLength;
		float trYbackBack = start.y + perp.y * .5f - vector.y * taperLength;

		// Enable texturing and additive blending

		GL11.glEnable(GL11.GL_TEXTURE_2D);

		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending makes overlapping trails brighten, and the order they are drawn in
		// does not change the result.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

		Texture texture = sprites.getHeadTexture();
		if (texture != null)
		{
			texture.bind();
			// The head quad spans taperLength behind start, with its width scaled by
			// trailTaperFraction. It uses the texture's max U and V rather than 1.
			float hblX = start.x - perp.x * trailTaperFraction - vector.x * taperLength;
			float hbrX = start.x + perp.x * trailTaperFraction - vector.x * taperLength;
			float hblY = start.y - perp.y * trailTaperFraction - vector.y * taperLength;
			float hbrY = start.y + perp.y * trailTaperFraction - vector.y * taperLength;

			float htlX = start.x - perp.x * trailTaperFraction;
			float htrX = start.x + perp.x * trailTaperFraction;
			float htlY = start.y - perp.y * trailTaperFraction;
			float htrY = start.y + perp.y * trailTaperFraction;

			float maxU = texture.getTexCoordWidth();
			float maxV = texture.getTexCoordHeight();
			ColorAlphaUtil.setColor(endColorSquare);

			GL11.glBegin(GL11.GL_QUAD_STRIP);
			{
				GL11.glTexCoord2f(0, maxV);
				GL11.glVertex2f(hblX, hblY);

				GL11.glTexCoord2f(maxU, maxV);
				GL11.glVertex2f(hbrX, hbrY);

				GL11.glTexCoord2f(0f, 0f);
				GL11.glVertex2f(htlX, htlY);
				GL11.glTexCoord2f(maxU, 0f);
				GL11.glVertex2f(htrX, htrY);
			}
			GL11.glEnd();

		}

		// We won't bother drawing the trail if there's no trajectory yet

		if (sheave)
		{
			return;
		}

		// With a head, one strip fades from clear at the taper tip to full at the start and back
		// to clear at the end.
		if (texture != null)
		{
			sprites.getTrailTexture().bind();

			// Strip from the taper through the start to the end
			GL11.glBegin(GL11.GL_QUAD_STRIP);
			{
				ColorAlphaUtil.setColor(clear);
				GL11.glTexCoord2f(texStart, 0f);
				GL11.glVertex2f(tlXback, tlYback);

				GL11.glTexCoord2f(texStart, 1f);
				GL11.glVertex2f(trXback, trYback);			

				ColorAlphaUtil.setColor(startColorSquare);
				GL11.glTexCoord2f(offset, 0f);
				GL11.glVertex2f(tlX, tlY);
				GL11.glTexCoord2f(offset, 1f);
				GL11.glVertex2f(trX, trY);

				ColorAlphaUtil.setColor(clear);
				GL11.glTexCoord2f(texEnd, 0f);
				GL11.glVertex2f(blX, blY);
				GL11.glTexCoord2f(texEnd, 1f);
				GL11.glVertex2f(brX, brY);
			
			}
			GL11.glEnd();

		}

		// Without a head, each fan has a center vertex at half alpha and repeats its first rim
		// vertex to close the loop.
		if (texture == null)
		{

			sprites.getTrailTexture().bind();

			// Fan over the trail from the start to the end
			GL11.glBegin(GL11.GL_TRIANGLE_FAN);
			{
				ColorAlphaUtil.setColor(startOff);
				GL11.glTexCoord2f((texEnd + offset) / 2f, .5f);
				GL11.glVertex2f((tlX + blX + trX + brX) / 4f, (tlY + blY + trY + brY) / 4f);

				ColorAlphaUtil.setColor(startColorSquare);
				GL11.glTexCoord2f(offset, 0.0f);
				GL11.glVertex2f(tlX, tlY);
				GL11.glTexCoord2f(offset, 1f);
				GL11.glVertex2f(trX, trY);

				ColorAlphaUtil.setColor(clear);
				GL11.glTexCoord2f(texEnd, 1f);
				GL11.glVertex2f(brXback, brYback);
				GL11.glTexCoord2f(texEnd, 0f);
				GL11.glVertex2f(blXback, blYback);

				ColorAlphaUtil.setColor(startColorSquare);
				GL11.glTexCoord2f(offset, 0.0f);
				GL11.glVertex2f(tlX, tlY);
			}
			GL11.glEnd();

			// Fan over the taper behind the start
			GL11.glBegin(GL11.GL_TRIANGLE_FAN);
			{
				ColorAlphaUtil.setColor(startOff);
				GL11.glTexCoord2f((texStart + offset) / 2f, .5f);
				GL11.glVertex2f((tlXbackBack + trXbackBack + tlX + trX) / 4f, (tlYbackBack + trYbackBack + tlY + trY) / 4f);

				ColorAlphaUtil.setColor(clear);
				GL11.glTexCoord2f(texStart, 0.0f);
				GL11.glVertex2f(tlXbackBack, tlYbackBack);
				GL11.glTexCoord2f(texStart, 1f);
				GL11.glVertex2f(trXbackBack, trYbackBack);

				ColorAlphaUtil.setColor(startColorSquare);
				GL11.glTexCoord2f(offset, 1.0f);
				GL11.glVertex2f(trX, trY);
				GL11.glTexCoord2f(offset, 0.0f);
				GL11.glVertex2f(tlX, tlY);

				ColorAlphaUtil.setColor(clear);
				GL11.glTexCoord2f(texStart, 0.0f);
				GL11.glVertex2f(tlXbackBack, tlYbackBack);
			}
			GL11.glEnd();

			sprites.getBodyTexture().bind();
			// Under additive blending, the two passes double the body's brightness.
			for (int i = 0; i < 2; i++)
			{
				// Then body fill
				GL11.glBegin(GL11.GL_TRIANGLE_FAN);
				{
					ColorAlphaUtil.setColor(endOff);
					GL11.glTexCoord2f((texEnd + offset) / 2f, .5f);
					GL11.glVertex2f((tlX + blX + trX + brX) / 4f, (tlY + blY + trY + brY) / 4f);

					ColorAlphaUtil.setColor(endColorSquare);
					GL11.glTexCoord2f(offset, 0.0f);
					GL11.glVertex2f(tlX, tlY);
					GL11.glTexCoord2f(offset, 1f);
					GL11.glVertex2f(trX, trY);

					ColorAlphaUtil.setColor(offClear);
					GL11.glTexCoord2f(texEnd, 1f);
					GL11.glVertex2f(brXback, brYback);
					GL11.glTexCoord2f(texEnd, 0f);
					GL11.glVertex2f(blXback, blYback);

					ColorAlphaUtil.setColor(endColorSquare);
					GL11.glTexCoord2f(offset, 0.0f);
					GL11.glVertex2f(tlX, tlY);
				}
				GL11.glEnd();

				// Body fill over the taper
				GL11.glBegin(GL11.GL_TRIANGLE_FAN);
				{
					ColorAlphaUtil.setColor(endOff);
					GL11.glTexCoord2f((texStart + offset) / 2f, .5f);
					GL11.glVertex2f((tlXbackBack + trXbackBack + tlX + trX) / 4f, (tlYbackBack + trYbackBack + tlY + trY) / 4f);

					ColorAlphaUtil.setColor(offClear);
					GL11.glTexCoord2f(texStart, 0.0f);
					GL11.glVertex2f(tlXbackBack, tlYbackBack);
					GL11.glTexCoord2f(texStart, 1f);
					GL11.glVertex2f(trXbackBack, trYbackBack);

					ColorAlphaUtil.setColor(endColorSquare);
					GL11.glTexCoord2f(offset, 1.0f);
					GL11.glVertex2f(trX, trY);
					GL11.glTexCoord2f(offset, 0.0f);
					GL11.glVertex2f(tlX, tlY);

					ColorAlphaUtil.setColor(offClear);
					GL11.glTexCoord2f(texStart, 0.0f);
					GL11.glVertex2f(tlXbackBack, tlYbackBack);
				}
				GL11.glEnd();
			}
		}

	}
}
