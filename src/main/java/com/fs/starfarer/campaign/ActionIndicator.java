/*
 * Draws one ring that spreads out from a campaign entity and fades, for one ping spec. The owner
 * calls advance each frame to add time, render to draw, and canCleanUp to learn when to drop it.
 * getProgress turns the elapsed time into a fraction from 0 to 1, and render uses that one
 * fraction for both the ring's radius and its fade.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.loading.CampaignPingSpec;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.loading.SpecStore;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * One ring of a ping: it spreads out from the entity's edge by the spec's range over the spec's
 * duration, fading as it goes, and can be dropped once the duration has passed.
 */
public class ActionIndicator implements DoNotObfuscate {
	/**
	 * The ring is built from this many straight pieces; the loop sends SEGMENTS + 1 vertex pairs
	 * so the last pair lands on the first and the ring closes.
	 */
	private static final int SEGMENTS = 64;

	private SectorEntityToken entity;
	private CampaignPingSpec spec;
	private Color color;
	private float elapsed = 0f;

	public ActionIndicator(SectorEntityToken entity, CampaignPingSpec spec) {
		this.entity = entity;
		this.spec = spec;
		this.color = spec.getColor();
	}

	/** The ping spec by its id; a null colour keeps the spec's own. */
	public ActionIndicator(SectorEntityToken entity, String pingId, Color color) {
		this.entity = entity;
		this.spec = SpecStore.getSpec(CampaignPingSpec.class, pingId);
		if (spec == null) {
			// Fails at construction instead of leaving a ring with no spec to draw from.
			throw new RuntimeException("Ping spec [" + pingId + "] not found");
		}
		this.color = color != null ? color : spec.getColor();
	}

	public void advance(float amount) {
		elapsed += amount;
	}

	/** How far along the ring is, from 0 when fired to 1 when done. */
	public float getProgress() {
		// A zero or negative duration counts as finished at once, which also keeps the division
		// below from dividing by zero.
		if (spec.getDuration() <= 0) return 1f;
		return Math.min(1f, elapsed / spec.getDuration());
	}

	public boolean canCleanUp() {
		// Compared with the raw elapsed time, so with a duration of 0 this is true straight away.
		return elapsed >= spec.getDuration();
	}

	/** A ring of the spec's width, in world coordinates, faded by the viewport's alpha. */
	public void render(CombatViewport viewport) {
		float progress = getProgress();
		// Example: progress 0.25, viewport alpha 1 and colour alpha 255 give 0.75, sent below as
		// the inner edge's alpha byte 191.
		float alpha = (1f - progress) * viewport.getAlphaMult() * color.getAlpha() / 255f;
		if (alpha <= 0) return;
		Vector2f loc = entity.getLocation();
		// Example: entity radius 100, range 300 and progress 0.5 put the inner edge at 250 and the
		// outer edge at 250 plus the width.
		float inner = entity.getRadius() + spec.getRange() * progress;
		float outer = inner + spec.getWidth();

		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glBegin(GL11.GL_QUAD_STRIP);
		for (int i = 0; i <= SEGMENTS; i++) {
			double angle = Math.PI * 2 * i / SEGMENTS;
			float cos = (float) Math.cos(angle);
			float sin = (float) Math.sin(angle);
			GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) (255f * alpha));
			GL11.glVertex2f(loc.x + cos * inner, loc.y + sin * inner);
			// The outer vertex has alpha 0, so each quad fades from the inner edge to nothing
			// across the ring's width.
			GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(), (byte) 0);
			GL11.glVertex2f(loc.x + cos * outer, loc.y + sin * outer);
		}
		GL11.glEnd();
	}
}
