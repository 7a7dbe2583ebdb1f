/*
 * Turns armor damage into flying debris chunks and animates them. spawnDebris walks a running
 * damage total in steps of 20 and emits a small, medium or large chunk whenever that total crosses
 * a multiple of 20, 100 or 200. Each chunk becomes a textured particle with random size, tint,
 * velocity and spin, and is stored in the particle group matching its texture. advance steps every
 * group and caches the combat viewport used by the culled spawn overload, and render draws all
 * groups.
 */
package com.fs.starfarer.renderers.damage;

import com.fs.graphics.TextureFactory;
import com.fs.graphics.Texture;
import com.fs.graphics.anim.BaseAnimation;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.GenericTextureParticle;
import com.fs.profiler.Profiler;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;

import java.awt.Color;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class DebrisParticleSystem extends BaseAnimation {

	/**
	 * Each size names a slice of the textures array (SMALL 0-3, MEDIUM 4-5, LARGE 6-7), the
	 * largest particle size and the particle max age.
	 */
	public static enum ChunkSize {
		SMALL (0, 4, 8, 2),
		MEDIUM (4, 2, 12, 3),
		LARGE (6, 2, 16, 4);
		
		private int textureStart;
		private int textureCount;
		private float size;
		private float lifetime;
		
		private ChunkSize(int textureStart, int textureCount, float size, float lifetime) {
			this.textureStart = textureStart;
			this.textureCount = textureCount;
			this.size = size;
			this.lifetime = lifetime;
		}
	}
	/**
	 * One group per texture, indexed the same as textures, so a particle's texture index selects
	 * its group.
	 */
	private DynamicParticleGroup[] groups = new DynamicParticleGroup[8];
	private Texture[] textures = new Texture[groups.length];

	private CombatViewport viewport = null;
	
	/**
	 * A chunk spawns when the running damage total crosses a multiple of one of these steps.
	 */
	public static final int SMALL_CHUNK_DAMAGE = 20;
	public static final int MEDIUM_CHUNK_DAMAGE = 100;
	public static final int LARGE_CHUNK_DAMAGE = 200;
	
	public DebrisParticleSystem() {
		textures[0] = TextureFactory.getTexture("graphics/debris/debris_sml0.png");
		textures[1] = TextureFactory.getTexture("graphics/debris/debris_sml1.png");
		textures[2] = TextureFactory.getTexture("graphics/debris/debris_sml2.png");
		textures[3] = TextureFactory.getTexture("graphics/debris/debris_sml3.png");

		textures[4] = TextureFactory.getTexture("graphics/debris/debris_med0.png");
		textures[5] = TextureFactory.getTexture("graphics/debris/debris_med1.png");
		
		textures[6] = TextureFactory.getTexture("graphics/debris/debris_lrg0.png");
		textures[7] = TextureFactory.getTexture("graphics/debris/debris_lrg1.png");

		for (int i = 0; i < groups.length; i++) {
			groups[i] = new DynamicParticleGroup();
		}
	}
	
	
	@Override
	public void advance(float frameTime) {
		Profiler.begin("DebrisParticleSystem.advance()");
		// The viewport is fetched once and kept. It is only assigned here, so the viewport-culled
		// spawnDebris needs advance to have run first.
		if (viewport == null) viewport = CombatEngine.getInstance().getViewport();
		for (int i = 0; i < groups.length; i++) {
			groups[i].advance(frameTime);
		}
		Profiler.end();
	}

	@Override
	public void render(float zoomFactor, float renderLayer) {
		for (int i = 0; i < groups.length; i++) {
			groups[i].render(zoomFactor, renderLayer);
		}
	}
	
	public void spawnDebris(Vector2f cellLoc, Vector2f shipVel, float facing, float fracStart, float fracThisDamage) {
		// Hits more than 100 units outside the viewport spawn nothing; otherwise the spread is 30
		// to 60 degrees.
		if (!viewport.isNearViewport(cellLoc, 100)) return;
		spawnDebris(cellLoc, shipVel, facing, 30 + (float) Math.random() * 30, fracStart, fracThisDamage);
	}

	public void spawnDebris(Vector2f cellLoc, Vector2f shipVel, float facing, float spread, float fracStart, float fracThisDamage) {
		if (fracThisDamage == 0) return;
		
		float start = fracStart;
		float damage = fracThisDamage;
		// Capping at 1000 limits the loop to 50 steps of 20.
		if (damage > 1000) damage = 1000;

		float prevSum = 0;
		
		// Trace with fracStart 190 and damage 30: sum 20 moves the total from 190 to 210, crossing
		// 200, so one LARGE chunk spawns; the next sum, 40, exceeds 30 and ends the loop. With
		// fracStart 0 and damage 50, the steps 0-20 and 20-40 each cross a multiple of 20 and give
		// two SMALL chunks. Damage below 20 runs exactly one step.
		float sum = Math.min(damage, SMALL_CHUNK_DAMAGE);
		
		// one chunk each time the running damage total crosses a chunk threshold
		while (sum <= damage) {
			
			float useSpread = spread;
			float angularSpeed = 720;
			ChunkSize size = null;
			
			float velBase = 0;
			float velRandom = 0;
			
			// The largest crossing wins. Bigger chunks get a wider spread, slower spin and a lower
			// random speed.
			if ((int) (start + prevSum) / LARGE_CHUNK_DAMAGE != (int) (start + sum) / LARGE_CHUNK_DAMAGE) {
				size = ChunkSize.LARGE;
				velBase = 5;
				velRandom = 15;
				useSpread *= 4;
				angularSpeed /= 4;
			} else if ((int) (start + prevSum) / MEDIUM_CHUNK_DAMAGE != (int) (start + sum) / MEDIUM_CHUNK_DAMAGE) {
				size = ChunkSize.MEDIUM;
				velBase = 5;
				velRandom = 25;
				useSpread *= 2;
				angularSpeed /= 2;
			} else if ((int) (start + prevSum) / SMALL_CHUNK_DAMAGE != (int) (start + sum) / SMALL_CHUNK_DAMAGE) {
				size = ChunkSize.SMALL;
				velBase = 5;
				velRandom = 50;
			}
			
			if (size != null) {
				spawnDebris(cellLoc, shipVel, size, 1, facing, useSpread, velBase, velRandom, angularSpeed);
			}
			
			prevSum = sum;
			sum += SMALL_CHUNK_DAMAGE;
		}
		
		
	}

	public void spawnDebris(Vector2f cellLoc, Vector2f shipVel, ChunkSize size, int count, float facing, float spread, float velBase, float velRandom, float rotationSpeed) {
		spawnDebris(cellLoc, shipVel, size, count, facing, spread, velBase, velRandom, rotationSpeed, null);
	}
	public void spawnDebris(Vector2f cellLoc, Vector2f shipVel, ChunkSize size, int count, float facing, float spread, float velBase, float velRandom, float rotationSpeed, Color color) {
		for (int i = 0; i < count; i++) {
			// The texture is picked uniformly from the size's slice, and the particle size falls
			// between half and all of the size's value.
			int index = size.textureStart + (int) (Math.random() * size.textureCount);
			float pSize = size.size / 2 + size.size / 2 * (float) Math.random();
			
			GenericTextureParticle p = new GenericTextureParticle(textures[index], pSize, pSize, 0.75f);
			
			// About two thirds of chunks glow: they are tinted, drawn additively and drawn twice.
			// Without a colour the tint is full red, green 155-255 and blue 100. With a colour,
			// red and green are scaled to 67-100% and blue is kept.
			if ((float) Math.random() > 0.33f) {
				if (color == null) {
					p.setColor(new Color(255, (int)(155 + 100 * (float) Math.random()), 100));
				} else {
					p.setColor(new Color(
									Math.min(255,(int)(color.getRed() * (0.67f + (float) Math.random() * 0.33f))), 
									Math.min(255,(int)(color.getGreen() * (0.67f + (float) Math.random() * 0.33f))), 
									color.getBlue()));
				}
				p.setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
				p.setRenderCount(2);
			}

			p.setMaxAge(size.lifetime);
			p.setRampUpPeriod(0.05f / size.lifetime);
			
			// Direction is uniform across spread degrees centred on facing. Speed is velBase plus
			// up to velRandom, and the ship's velocity is added.
			float randomAngle = (float) (Math.random() * Math.toRadians((double) spread) + Math.toRadians(facing - spread / 2));
			float vel_x = (float) Math.cos(randomAngle);
			float vel_y = (float) Math.sin(randomAngle);
			
			float speed = velBase + ((float) Math.random() * velRandom);
			p.setVel(
					vel_x * speed + shipVel.x, 
					vel_y * speed + shipVel.y);
			
			// Spin ranges from -rotationSpeed to +rotationSpeed.
			p.setRotationSpeed(((float) Math.random() - 0.5f) * rotationSpeed * 2);
			
			// The start point is one particle size from the cell, on the half circle from
			// facing+90 to facing+270, which is the side opposite facing.
			float randomAngle2 = (float) Math.toRadians(facing + 90 + (float) Math.random() * 180);
			float offset_x = (float) Math.cos(randomAngle2);
			float offset_y = (float) Math.sin(randomAngle2);
			
			float radius = 1;
			
			p.setPos(
					cellLoc.x + offset_x * pSize * radius, 
					cellLoc.y + offset_y * pSize * radius);
			
			groups[index].add(p);
		}

	}
}
