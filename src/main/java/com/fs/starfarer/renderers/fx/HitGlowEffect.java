/*
 * Shows a short-lived hit flash: an additive glow sprite with a smaller core sprite on the same
 * texture, sized at random and faded by a FadeAnimation. advance runs the fade at half speed, sets
 * finished when the fade reports its end, and on its first call may spawn one burst of sparks
 * through the CombatEngine. render scales both sprites by the fade alpha, and callers can poll
 * isFinished.
 */
package com.fs.starfarer.renderers.fx;

import com.fs.graphics.Sprite;
import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.renderers.damage.FadeAnimation;
import com.fs.starfarer.util.IntervalTracker;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * Displays a small glow that fades out in a short time, and a bunch of sparks.
 */
public class HitGlowEffect {
	private Sprite glowSprite;
	private Sprite coreSprite;
	
	private FadeAnimation animation = new FadeAnimation();
	private IntervalTracker intervalTracker;
	private Color color;
	
	private boolean sparkPending = false;
	private boolean finished = false;
	public HitGlowEffect(Color color) {
		this(color, 1f);
	}
	
	public HitGlowEffect(Color color, float mult) {
		glowSprite = new Sprite("graphics/fx/hit_glow.png");
		coreSprite = new Sprite("graphics/fx/hit_glow.png");
		
		glowSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		coreSprite.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
		
		setColor(color);

		setSize(mult);
		
		// About two hits in three get sparks.
		sparkPending = ((float) Math.random() > 0.33f);
	}
	
	public void setColor(Color color) {
		this.color = color;
		
		glowSprite.setColor(this.color);
		// The glow keeps the given colour; the stored colour, blended with white at 0.75, is used
		// only for the sparks.
		this.color = ColorAlphaUtil.interpolate(this.color, Color.white, 0.75f);
	}
	
	private void setSize(float mult) {
		// r lies in [10, 30) × mult; with mult 1 and a draw of 0.5, r = 20 gives a 40-wide glow
		// and a 5-wide core.
		float r = ((float)Math.random() * 20f + 10f) * mult;
		glowSprite.setSize(r * 2f, r * 2f);
		coreSprite.setSize(r * 0.25f, r * 0.25f);
	}
	
	public void advance(float time, Vector2f location, Ship origin) {
		// Halving the time makes the fade last twice as long as the animation's own timing.
		if (animation.advance(time * 0.5f)) {
			finished = true;
		}
		
		if (sparkPending) {
			// Runs at most once; origin must not be null here, since its velocity is passed to the
			// sparks. Between 1 and 10 sparks are spawned.
			CombatEngine.getInstance().addSparks(7f, 0f, (float)Math.random() * 360f, 30f,
					origin.getVelocity(),
					5f,
					25f, location.x, location.y, (int)((float)Math.random() * 10f + 1f),
					color);
			sparkPending = false;
		}
	}
	
	public boolean isFinished() {
		return finished;
	}
	
	public void render(Vector2f location, float mult) {
		float alpha = animation.getAlpha() * mult;
		glowSprite.setAlphaMult(alpha);
		coreSprite.setAlphaMult(alpha);
		
		glowSprite.renderAtCenter(location.x, location.y);
		coreSprite.renderAtCenter(location.x, location.y);
	}
}
