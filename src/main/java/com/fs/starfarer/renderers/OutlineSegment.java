/*
 * One quad of an outline effect, which grows in after each reset and is drawn twice. The first
 * pass uses the renderer's primary texture and base colour under normal blending. The second adds
 * its secondary texture and hull colour on top. Positions are built from the direction alone, with
 * no ship location, so the quad is drawn about the current origin and the caller's transform
 * places it.
 */
package com.fs.starfarer.renderers;

import com.fs.graphics.Texture;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * One piece of a ship's outline effect: a quad across the direction, at the base distance out
 * from the centre, as wide as its radius and reaching the offset length outward. After a reset it
 * swells from its minimum radius to its full radius over half a second, and brightens the same way.
 */
public class OutlineSegment {
	private static final float GROW_TIME = 0.5f;

	private Vector2f direction;
	private float radius;
	private float minRadius;
	private ShipOutlineRenderer renderer;
	private float offsetLength;
	private float baseDistance;
	private float elapsed = 0f;

	public OutlineSegment(Vector2f direction, float radius, float minRadius, ShipOutlineRenderer renderer) {
		this.direction = direction;
		this.radius = radius;
		this.minRadius = minRadius;
		this.renderer = renderer;
	}

	public void setOffsetLength(float offsetLength) {
		this.offsetLength = offsetLength;
	}

	public void setBaseDistance(float baseDistance) {
		this.baseDistance = baseDistance;
	}

	public void reset() {
		elapsed = 0f;
	}

	public void advance(float amount) {
		elapsed += amount;
	}

	public void render(float alphaMult) {
		// At an elapsed time of 0.25 s, progress is 0.5, so the width is halfway from minRadius to
		// radius and alpha is halved. From 0.5 s on, both stay at full.
		float progress = Math.min(1f, elapsed / GROW_TIME);
		float width = minRadius + (radius - minRadius) * progress;
		drawQuad(renderer.getPrimaryTexture(), renderer.getHullBaseColor(), width, alphaMult * progress, GL11.GL_ONE_MINUS_SRC_ALPHA);
		drawQuad(renderer.getSecondaryTexture(), renderer.getHullColor(), width, alphaMult * progress, GL11.GL_ONE);
	}

	private void drawQuad(Texture texture, java.awt.Color color, float width, float alpha, int blendDest) {
		// The perpendicular to the direction, half the width long. All distances are multiples of
		// the direction's length, so a unit vector gives them in world units.
		float px = -direction.y * width / 2f, py = direction.x * width / 2f;
		float x1 = direction.x * baseDistance, y1 = direction.y * baseDistance;
		// The near edge sits at baseDistance and the far edge offsetLength further out along the
		// direction.
		float x2 = x1 + direction.x * offsetLength, y2 = y1 + direction.y * offsetLength;
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		texture.bind();
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, blendDest);
		GL11.glColor4f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f, alpha);
		GL11.glBegin(GL11.GL_QUADS);
		// Texture u runs across the quad, and v runs from the near edge to the far one.
		GL11.glTexCoord2f(0f, 0f);
		GL11.glVertex2f(x1 - px, y1 - py);
		GL11.glTexCoord2f(1f, 0f);
		GL11.glVertex2f(x1 + px, y1 + py);
		GL11.glTexCoord2f(1f, 1f);
		GL11.glVertex2f(x2 + px, y2 + py);
		GL11.glTexCoord2f(0f, 1f);
		GL11.glVertex2f(x2 - px, y2 - py);
		GL11.glEnd();
	}
}
