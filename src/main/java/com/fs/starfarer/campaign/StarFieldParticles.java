/*
 * Keeps a field of drifting star particles around the player fleet, split across four particle
 * groups with one star texture each. The constructor tries to fill the field up to the maximum
 * count. Each time the spawn interval elapses, advance2 ages all groups and tops the field back up
 * by at most 1000 stars. render2 scales drawing around the fleet by the inverse of the campaign
 * zoom, and it dims each star by its distance from the fleet before drawing the groups.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.Texture;
import com.fs.graphics.particle.BaseParticle;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.IntervalTracker;

import java.awt.Color;
import java.util.List;
import java.util.Random;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class StarFieldParticles {
	/**
	 * Group i holds only particles drawn with starTextures[i], so both arrays must keep the same
	 * length.
	 */
	private DynamicParticleGroup[] particleGroups = new DynamicParticleGroup[4];
	private int maxStars = 0;
	private Texture[] starTextures = new Texture[4];
	
	private float spawnRadius;
	private float elapsed;
	private IntervalTracker spawnTimer = new IntervalTracker(0.2f, 0.4f); 
	
	public StarFieldParticles(float spawnRadius, int numParticles) {
		this.spawnRadius = spawnRadius;
		for (int i = 0; i < particleGroups.length; ++i) {
			particleGroups[i] = new DynamicParticleGroup();
		}
		
		this.maxStars = numParticles;

		starTextures[0] = StarfarerSettings.getTexture("backgrounds", "star0");
		starTextures[1] = StarfarerSettings.getTexture("backgrounds", "star1");
		starTextures[2] = StarfarerSettings.getTexture("backgrounds", "star2");
		starTextures[3] = StarfarerSettings.getTexture("backgrounds", "star3");
		
		spawnParticles(maxStars);
	}
	
	public void advance2(float frameDuration) {
		for (DynamicParticleGroup group : particleGroups) {
			group.advance(frameDuration);
		}
		
		spawnTimer.advance(frameDuration);
		
		if (!spawnTimer.intervalElapsed()) return;

		int total = 0;
		for (DynamicParticleGroup group : particleGroups) {
			total += group.size();
		}
		
		if (total < maxStars) {
			// Refills only the shortfall, capped per check. For example, with a maximum of 3000
			// and 1200 alive, 1000 spawn now and the rest on later checks.
			spawnParticles(Math.min(1000, maxStars - total));
		}
	}

	
	private void spawnParticles(int numParticles) {
		// Without a sector or player fleet nothing spawns. The shortfall is then refilled by later
		// advance2 checks.
		if (Global.getSector() == null) return;
		CampaignFleetAPI player = Global.getSector().getPlayerFleet();
		if (player == null) return;
		
		Vector2f loc = player.getLocation();
		

		Color[] colors = new Color[] {
							new Color(200, 200, 255, 255),
				};

		Random random = new Random();
		
		player.getRadius();
		
		for (int i = 0; i < numParticles; ++i) {
			// The base size is 6.5 to 11 and is then tripled to 19.5 to 33. Multiplying two random
			// values skews sizes toward the small end.
			float size = 6.5f + (float) Math.random() * (float) Math.random() * 4.5f;
			size *= 3f;
			Vector2f point = Misc.getPointWithinRadiusUniform(loc, player.getRadius(), spawnRadius, random);
			float x = point.x;
			float y = point.y;
			
			Color color = colors[(int) (Math.random() * colors.length)];
			float brightness = (float) Math.random();
			if (brightness < 1f) brightness = 1f;
			brightness *= 0.75f;
			float colorMult = 1f;
			color = new Color((int)(color.getRed() * colorMult),
							  (int)(color.getGreen() * colorMult),
							  (int)(color.getBlue() * colorMult),
							  color.getAlpha());
			// A uniform draw picks one of the four texture groups, each with equal chance.
			float layer = (float) Math.random();
			int index = 0;
			if (layer < 0.25f) index = 0;
			else if (layer < 0.5f) index = 1;
			else if (layer < 0.75f) index = 2;
			else index = 3;
			
			
			float minMaxAge = 3f;
			float maxMaxAge = 15f;
			
			// Lifetime is drawn uniformly between 3 and 15, and the ramp-up period between 0.25
			// and 0.5.
			float maxAge = minMaxAge + (maxMaxAge - minMaxAge) * random.nextFloat();
			
			float minRU = 0.25f;
			float maxRU = 0.5f;
			
			float ru = minRU + (maxRU - minRU) * random.nextFloat();

			SmoothParticle p = new SmoothParticle(color, size);
			p.setTexture(starTextures[index]);
			
			p.setMaxAge(maxAge);
			p.setPos(x, y);
			p.setRampUpPeriod(ru);
			
			float angle = random.nextFloat() * 360f;
			// Drift goes in a random direction at a speed from 0 to 10.
			float initial = 0f + 10f * random.nextFloat();
			Vector2f vel = Misc.getUnitVectorAtDegreeAngle(angle);
			vel.scale(initial);
			p.setVel(vel.x, vel.y);
			
			particleGroups[index].add(p);
		}
	}
	
	public DynamicParticleGroup[] getParticleGroups() {
		return particleGroups;
	}
	
	public void render2(float viewWidth, float viewHeight) {
		
		float zoom = Global.getSector().getCampaignUI().getZoomFactor();
		
		CampaignFleetAPI player = Global.getSector().getPlayerFleet();
		if (player == null) return;
		
		Vector2f loc = player.getLocation();

		GL11.glPushMatrix();
		// Translate, scale, then translate back scales the drawing about the fleet location rather
		// than the origin. At zoom 2, everything is drawn half size around the fleet.
		GL11.glTranslatef(loc.x, loc.y, 0);
		GL11.glScalef(1f / zoom, 1f / zoom, 1);
		GL11.glTranslatef(-loc.x, -loc.y, 0);
		
		float mM = 750f;
		for (DynamicParticleGroup group : particleGroups) {
			for (BaseParticle p : (List<BaseParticle>) (List) group.getParticles()) {
				float x = p.getX();
				float y = p.getY();
				
				float di = (float) Math.sqrt((loc.x - x) * (loc.x - x) + 
											   (loc.y - y) * (loc.y - y));
				// fade out linearly with distance from the player fleet
				float dM = 1f - di / mM;
				if (dM < 0f) dM = 0f;
				// The factor is squared. A star 375 units away gets (1 − 0.5)² = 0.25, and any
				// star 750 or more units away is clamped to 0.
				p.setBrightnessMult(dM * dM);
			}
		}
		
		for (DynamicParticleGroup group : particleGroups) {
			group.render(viewWidth, viewHeight);
		}
		// Pops the matrix pushed above, so later rendering is not left scaled.
		GL11.glPopMatrix();
	}
}
