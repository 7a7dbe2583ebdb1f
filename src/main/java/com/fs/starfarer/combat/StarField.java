/*
 * Keeps background star particles over a covered rectangle that follows the view. The constructor
 * fills the starting view. Each updateView call spawns stars in strips the view has newly exposed
 * and grows the covered area. It then culls stars beyond a 20-unit margin around the view and
 * shrinks the covered area to match. Stars go into four particle groups, one for each texture, and
 * render3 draws the four groups in order.
 */
package com.fs.starfarer.combat;

import com.fs.graphics.Texture;
import com.fs.graphics.particle.BaseParticle;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.starfarer.settings.StarfarerSettings;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class StarField {

	private static final float CULL_MARGIN = 20.0f;
	/**
	 * Comes to 19. Once the covered area reaches more than 19 units past a view edge, no strip is
	 * spawned on that side.
	 */
	private static final float CULL_TOLERANCE = CULL_MARGIN-1.0f;
	
	private DynamicParticleGroup[] groups = new DynamicParticleGroup[4];
	private float density = 1.0f;
	private Bounds view;
	private Bounds covered;
	private Texture[] textures = new Texture[4];
	
	public StarField(float viewX, float viewY, float viewW, float viewH, float density) {
		this.density = density;
		
		for (int i = 0; i < groups.length; i++) {
			groups[i] = new DynamicParticleGroup();
		}
		textures[0] = StarfarerSettings.getTexture("backgrounds", "star0");
		textures[1] = StarfarerSettings.getTexture("backgrounds", "star1");
		textures[2] = StarfarerSettings.getTexture("backgrounds", "star2");
		textures[3] = StarfarerSettings.getTexture("backgrounds", "star3");
		
		view = new Bounds(viewX, viewY, viewW, viewH);
		covered = new Bounds(viewX, viewY, viewW, viewH);
		int c = spawnCount(viewW * viewH);
		spawnStars(viewX, viewY, viewW, viewH, c);
	}
	
	/**
	 * One star per 10000 square units at density 1. An area of 25000 gives f = 2.5, which means 2
	 * stars, plus a third with probability 0.5.
	 */
	private int spawnCount(float area) {
		if (area == 0) return 0;
		float f = (area / 10000.0f) * density;
		// the fractional part becomes one extra star with matching probability
		float p = (float) (Math.random() <= f - (int)f ? 1 : 0);
		return (int)f + (int) p;
	}
	
	public void updateView(float currX, float currY, float currW, float currH) {
		view.x = currX;
		view.y = currY;
		view.width = currW;
		view.height = currH;
		
		// The result is positive when the view reaches left of the covered area. With covered.x at
		// 100 and currX at 95, left is 5 and is raised to 20. With currX at 130, left is -30, and
		// because -30 + 19 is below 0, no strip is spawned.
		float left = covered.x - currX;
		if (left + CULL_TOLERANCE < 0) left = 0;
		else left = Math.max(left, CULL_MARGIN);
		
		float right = (currX + currW) - (covered.x + covered.width);
		if (right + CULL_TOLERANCE < 0) right = 0;
		else right = Math.max(right, CULL_MARGIN);
		
		float bot = covered.y - currY;
		if (bot + CULL_TOLERANCE < 0) bot = 0;
		else bot = Math.max(bot, CULL_MARGIN);
		
		float top = (currY + currH) - (covered.y + covered.height);
		if (top + CULL_TOLERANCE < 0) top = 0;
		else top = Math.max(top, CULL_MARGIN);
		
		
		if (top == 0 && bot == 0 && left == 0 && right == 0) return;
		
		
		if (left > 0) {
			// A strip is never wider than the view, which stops a large jump from filling a huge
			// area.
			if (left > view.width) left = view.width;
			float rx = covered.x - left;
			float ry = covered.y;
			float rw = left;
			float rh = covered.height;
			int c = spawnCount(rw * rh);
			spawnStars(rx, ry, rw, rh, c);
		}
		if (right > 0) {
			if (right > view.width) right = view.width;
			float rx = covered.x + covered.width;
			float ry = covered.y;
			float rw = right;
			float rh = covered.height;
			int c = spawnCount(rw * rh);
			spawnStars(rx, ry, rw, rh, c);
		}
		
		if (top > 0) {
			if (top > view.height) top = view.height;
			// The top and bottom strips reach across the new left and right strips, so each corner
			// is covered exactly once.
			float rx = covered.x - left;
			float ry = covered.y + covered.height;
			float rw = covered.width + left + right;
			float rh = top;
			int c = spawnCount(rw * rh);
			spawnStars(rx, ry, rw, rh, c);
		}
		if (bot > 0) {
			if (bot > view.height) bot = view.height;
			float rx = covered.x - left;
			float ry = covered.y - bot;
			float rw = covered.width + left + right;
			float rh = bot;
			int c = spawnCount(rw * rh);
			spawnStars(rx, ry, rw, rh, c);
		}
		
		// The covered area grows to include every strip just spawned, and updateCoverage then
		// clips it back to the view plus the margin.
		covered.x -= left;
		covered.y -= bot;
		covered.width += left + right;
		covered.height += top + bot;
		
		updateCoverage();
	}
	
	private void updateCoverage() {
		float left = view.x - CULL_MARGIN;
		float bot = view.y - CULL_MARGIN;
		float right = view.x + view.width + CULL_MARGIN;
		float top = view.y + view.height + CULL_MARGIN;
		
		cullParticles(groups[0]);
		cullParticles(groups[1]);
		cullParticles(groups[2]);
		cullParticles(groups[3]);
		
		float ox = covered.x;
		float oy = covered.y;
		// The covered area is cut to its overlap with the view expanded by CULL_MARGIN, which
		// matches the region where stars are kept.
		covered.x = Math.max(left, covered.x);
		covered.y = Math.max(bot, covered.y);
		covered.width = Math.min(right, ox + covered.width) - covered.x;
		covered.height = Math.min(top, oy + covered.height) - covered.y;
	}
	
	private void cullParticles(DynamicParticleGroup g) {
		float left = view.x - CULL_MARGIN;
		float bot = view.y - CULL_MARGIN;
		float right = view.x + view.width + CULL_MARGIN;
		float top = view.y + view.height + CULL_MARGIN;
		
		// Stars are removed after the loop rather than inside the for-each over that same list.
		List<BaseParticle> toRemove = new ArrayList<BaseParticle>();
		List<BaseParticle> particles = g.getParticles();
		
		for (BaseParticle particle : particles) {
			float x = particle.getX();
			float y = particle.getY();
			
			if (x < left || x > right ||
				y < bot || y > top) {
				toRemove.add(particle);
			}
		}
		particles.removeAll(toRemove);
	}
	
	private void spawnStars(float x, float y, float w, float h, int stars) {
		Color[] colors = new Color[] {
				new Color(255, 255, 255),
				};
		for (int i = 0; i < stars; i++) {
			// Multiplying two random numbers skews sizes toward the small end of the range, 6.5 to
			// 11.
			float r =  (float) Math.random() * (float) Math.random() * 4.5f + 6.5f;
			float X = (int)( Math.random() * w + x);
			float Y = (int)( Math.random() * h + y);
			Color base1 = colors[(int) (Math.random() * colors.length)];
			// Math.random() is always below 1, so mul always becomes 1 and then 0.75, which gives
			// RGB of 191 each at alpha 200.
			float mul = (float)Math.random();
			if (mul < 1) mul = 1;
			mul *= 0.75f;
			Color col1 = new Color((int)(base1.getRed() * mul),
					(int)(base1.getGreen() * mul),
					(int)(base1.getBlue() * mul), 200); 
			
			int textureIndex = 0;
			float t = (float) Math.random();
			if (t < 0.25f) {
				textureIndex = 0;
			} else if (t < 0.5f) {
				textureIndex = 1;
			} else if (t < 0.75f) {
				textureIndex = 2;
			} else {
				textureIndex = 3;
			}
			
			SmoothParticle particle = new SmoothParticle(col1, r);
			particle.setTexture(textures[textureIndex]);
			particle.setMaxAge(1f);
			particle.setPos(X,Y);
			particle.setRampUpPeriod(0);
			
			// The group index equals the texture index, so each group holds stars of a single
			// texture.
			groups[textureIndex].add(particle);
		}	
	}
	

	public DynamicParticleGroup[] getGroups() {
		return groups;
	}

	public void render3(float currX, float currY) {
		groups[0].render(currX, currY);
		groups[1].render(currX, currY);
		groups[2].render(currX, currY);
		groups[3].render(currX, currY);
	}
	/**
	 * A mutable rectangle where y is the bottom edge, since the bottom strip spawns below y.
	 */
	private class Bounds {
		public Bounds(float x, float y, float w, float h) {
			this.x = x;
			this.y = y;
			this.width = w;
			this.height = h;
		}
		public float x, y, width, height;
	}
}
