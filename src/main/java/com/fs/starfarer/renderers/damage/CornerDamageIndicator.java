/*
 * Drives a full-screen damage flash from five glows, one per screen corner and one at the centre.
 * pulseAt raises the glows, update fades them, and render draws them as a white additive triangle
 * fan whose vertex alphas follow the glow levels. Each glow is measured separately, so a hit far
 * off-screen brightens the corners nearest to it more than the far ones. Callers should call
 * update every frame and can skip render while isIdle is true.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;

import static org.lwjgl.opengl.GL11.*;
import org.lwjgl.util.vector.Vector2f;

public class CornerDamageIndicator {
	
	private CornerGlow topLeft = new CornerGlow();
	private CornerGlow topRight = new CornerGlow();
	private CornerGlow bottomLeft = new CornerGlow();
	private CornerGlow bottomRight = new CornerGlow();
	private CornerGlow center = new CornerGlow();
	
	
	/**
	 * getIntensity clamps each glow to 0..1, so the sum is zero only when every glow has fully
	 * decayed.
	 */
	public boolean isIdle() {
		if (topRight.getIntensity() + 
			bottomRight.getIntensity() + 
			bottomLeft.getIntensity() + 
			topLeft.getIntensity() + 
			center.getIntensity() == 0) {
			return true;
		}
		return false;
	}

	public void render() {
		
		float tr = topRight.getIntensity();
		float br = bottomRight.getIntensity();
		float bl = bottomLeft.getIntensity();
		float tl = topLeft.getIntensity();
		float centerIntensity = center.getIntensity();
		
		if (tr + br + bl + tl + centerIntensity == 0) return;
		
		float sw = StarfarerSettings.getScreenWidth();
		float sh = StarfarerSettings.getScreenHeight();
		
		float highest = 255 - 1;
		glPushMatrix();
			glDisable(GL_TEXTURE_2D);
			glEnable(GL_BLEND);
			glBlendFunc(GL_SRC_ALPHA, GL_ONE);
		
			// The centre vertex, then the four corners, then the bottom-left corner again form
			// four triangles that cover the whole screen. Each glow's alpha blends toward its
			// neighbours across those triangles.
			glBegin(GL_TRIANGLE_FAN);
				ColorAlphaUtil.setAlpha(Color.white, (int)(centerIntensity * highest));
				glVertex2f(sw/2, sh/2);
				
				
				ColorAlphaUtil.setAlpha(Color.white, (int)(bl * highest));
				glVertex2f(0, 0);
				ColorAlphaUtil.setAlpha(Color.white, (int)(tl * highest));
				glVertex2f(0, sh);
				ColorAlphaUtil.setAlpha(Color.white, (int)(tr * highest));
				glVertex2f(sw, sh);
				ColorAlphaUtil.setAlpha(Color.white, (int)(br * highest));
				glVertex2f(sw, 0);
				ColorAlphaUtil.setAlpha(Color.white, (int)(bl * highest));
				glVertex2f(0, 0);
			
			glEnd();
			
			
		glPopMatrix();
	}
	
	public void update(float delta) {
		bottomLeft.decay(delta);
		bottomRight.decay(delta);
		topLeft.decay(delta);
		topRight.decay(delta);
		center.decay(delta);
	}
	
	public void pulseAt(Vector2f loc, float amount) {
		float sw = StarfarerSettings.getScreenWidth();
		float sh = StarfarerSettings.getScreenHeight();
		
		CombatViewport vp = CombatEngine.getInstance().getViewport();
		float x = vp.getLLX();
		float y = vp.getLLY();
		
		
		// A hit near the view gives every glow a distance of zero, so all five take the full
		// amount. Otherwise each glow is measured from its own corner's world point, which is the
		// viewport's lower-left offset by the screen size.
		boolean nearVP = vp.isNearViewport(loc, 500);
		if (nearVP) {
			bottomLeft.pulse(new Vector2f(x, y), 			new Vector2f(x, y), amount);
			bottomRight.pulse(new Vector2f(x + sw, y), 		new Vector2f(x + sw, y), amount);
			topLeft.pulse(new Vector2f(x,y + sh),		 	new Vector2f(x, y + sh), amount);
			topRight.pulse(new Vector2f(x + sw, y + sh), 	new Vector2f(x + sw, y + sh), amount);
			center.pulse(new Vector2f(x + sw/2, y + sh/2),  new Vector2f(x + sw/2, y + sh/2), amount);
		} else {
			bottomLeft.pulse(new Vector2f(x, y), 			loc, amount);
			bottomRight.pulse(new Vector2f(x + sw, y), 		loc, amount);
			topLeft.pulse(new Vector2f(x,y + sh),		 	loc, amount);
			topRight.pulse(new Vector2f(x + sw, y + sh), 	loc, amount);
			center.pulse(new Vector2f(x + sw/2, y + sh/2), loc, amount);
		}
		
	}
	
	private class CornerGlow {
		private float intensity;
		private float holdTimer = 0f;
		private float decayRate = 0.50f;
		
		public void decay(float amount) {
			
			float decay = decayRate;
			// At 0.5 per second, a glow capped at 1.15 takes 2.3 s to reach zero. For the first
			// 0.3 s it still reads as 1 through getIntensity.
			intensity -= decay * amount;
			if (intensity < 0) intensity = 0;
		}

		public void pulse(Vector2f cLoc, Vector2f sLoc, float amount) {
			float dist = Utils.getDistance(cLoc, sLoc);
			float max = 10000f;
			
			if (dist > max) return;
			
			
			float startDistMax = 500f;
			// Each unit of distance beyond 500 costs 1/10000 of amount. For example, amount 0.5 at
			// distance 2500 leaves 0.5 - 0.2 = 0.3, which adds 0.6 intensity.
			amount -= Math.max(0, dist - startDistMax) / max;
			
			if (amount <= 0) return;
			
			intensity += amount * 2f;
			holdTimer = 0.5f;
			if (intensity > 1.15f) intensity = 1.15f;
		}
		
		public float getIntensity() {
			if (intensity > 1f) return 1f;
			if (intensity < 0f) return 0f;
			return intensity;
		}
		
	}
	
	
}
