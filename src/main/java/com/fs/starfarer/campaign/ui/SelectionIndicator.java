/*
 * On each advance, it checks whether the player fleet's interaction target is this very entity,
 * compared by identity. It then drives the Fader in or out. render draws a white 48-segment circle
 * outline at the entity's radius plus PAD. Its alpha is the fader's brightness times the caller's
 * multiplier. advance must keep being called, or the fade never moves.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.fleet.CampaignFleet;

import org.lwjgl.opengl.GL11;

/**
 * The ring shown around an entity while the player fleet has it as its target: it fades in when
 * the entity is picked and out when the target changes.
 */
public class SelectionIndicator {
	/** How far outside the entity's radius the ring is drawn. */
	public static final float PAD = 10f;

	private SectorEntityToken entity;
	private Fader fader = new Fader(0f, 0.25f, 0.25f);

	public SelectionIndicator(SectorEntityToken entity) {
		this.entity = entity;
	}

	public void advance(float amount) {
		if (isSelected()) {
			fader.fadeIn();
		} else {
			fader.fadeOut();
		}
		fader.advance(amount);
	}

	/** Whether the entity is the player fleet's current target. */
	private boolean isSelected() {
		// Outside a campaign there is no player fleet, so nothing counts as selected.
		if (!CampaignEngine.hasInstance()) return false;
		CampaignFleet player = CampaignEngine.getInstance().getPlayerFleet();
		return player != null && player.getInteractionTarget() == entity;
	}

	/** Draws the ring with its fade, scaled by alphaMult; nothing once faded out. */
	public void render(float alphaMult) {
		float alpha = alphaMult * fader.getBrightness();
		// Skips all GL work when the ring has faded out fully or alphaMult is zero.
		if (alpha <= 0f) return;
		float r = entity.getRadius() + PAD;
		int segments = 48;
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glColor4f(1f, 1f, 1f, alpha);
		GL11.glBegin(GL11.GL_LINE_LOOP);
		for (int i = 0; i < segments; i++) {
			// Steps of one forty-eighth of a turn, 7.5 degrees each. The line loop joins the last
			// vertex back to the first.
			double a = Math.PI * 2.0 * i / segments;
			// The location is read for each vertex, so the ring is centred wherever the entity is
			// at render time.
			GL11.glVertex2f(entity.getLocation().x + (float) Math.cos(a) * r, entity.getLocation().y + (float) Math.sin(a) * r);
		}
		GL11.glEnd();
	}
}
