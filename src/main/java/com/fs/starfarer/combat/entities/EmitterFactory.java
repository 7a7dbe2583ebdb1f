/*
 * Builds one-shot particle bursts for combat hits, explosions and ship debris, in orange, blue,
 * gold or a caller-given colour, and adds every particle to a caller-supplied
 * DynamicParticleGroup. Most spawners first ask the CombatEngine viewport whether the origin is
 * near enough to be seen and skip the burst if it is not. The spawn methods emit at once.
 * addDelayedExplosion registers an engine animation that fires the burst later. The create*Emitter
 * methods return emitters that spawn their burst on the first emit call and report done
 * afterwards, scattering particles at a random angle and distance from the origin.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.anim.BaseAnimation;
import com.fs.graphics.particle.BaseParticle;
import com.fs.graphics.particle.BaseParticleEmitter;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.GenericTextureParticle;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class EmitterFactory {

	/**
	 * Spawns 15 stretched glow sprites flying outward from loc. With intensity 10, baseSize is 20,
	 * glowRange 10 and particleSize 20, so sprite sizes fall in [20, 30), the cull radius is
	 * 10+20+20+100 = 150 and speeds fall in [30, 60).
	 */
	public static void spawnHitGlow(float intensity, Vector2f loc, DynamicParticleGroup group) {
		float baseSize = intensity * 2f;
		float glowRange = baseSize / 2f;
		float particleSize = baseSize /1f;
		if (!CombatEngine.getInstance().getViewport().isNearViewport(loc, glowRange + particleSize + baseSize + 100)) return;
		
		for (int i = 0; i < 15; i++) {
			float size = (float) Math.random() * glowRange + particleSize;
			GenericTextureParticle p = new GenericTextureParticle("graphics/fx/hit_glow.png", new Color(255,75,25,255), size, size, 0f);
			// 770 and 1 are the OpenGL constants GL_SRC_ALPHA and GL_ONE, giving additive blending
			// so overlapping glows brighten.
			p.setBlendFunc(770, 1);
			// Replaces the square size given to the constructor with one twice as long as it is
			// wide, and setAngle below turns the long side along the outward direction.
			p.setSize(size * 2, size * 0.5f);
			p.setMaxAge(1.5f);
			float angle = (float) (Math.random() * 2 * Math.PI);
			p.setAngle((float) Math.toDegrees(angle));
			// Starts each sprite half its own size away from loc along its direction, so the
			// streaks begin as a ring instead of stacked on one point.
			float dist = size / 2f;
			float xDist = (float) Math.cos(angle) * dist;
			float yDist = (float) Math.sin(angle) * dist;
			p.setPos(loc.x + xDist, loc.y + yDist);
			// Speed is 1.5*baseSize plus up to 1.5*baseSize more, applied along the same angle as
			// the offset.
			float vel = ((float) (Math.random() * baseSize * 0.5) + baseSize * 0.5f) * 3f;
			p.setVel((float) Math.cos(angle) * vel, (float) Math.sin(angle) * vel);
			group.add(p);
		}
	}

	/**
	 * Spawns 15 smooth particles in a disc of radius 2*intensity around loc. Sizes are truncated
	 * from [circleSize, 2*circleSize), so intensity 10 gives sizes 20 to 39 and a cull radius of
	 * 20+20+20+100 = 160.
	 */
	public static void spawnSmoothBurst(float intensity, Vector2f loc, Vector2f vel, DynamicParticleGroup group) {
		float originX = loc.x;
		float originY = loc.y;
		
		float circleSize = intensity * 2f;
		float size = circleSize / 1f;
		float sizeVariance = circleSize / 1f;
		if (!CombatEngine.getInstance().getViewport().isNearViewport(loc, size + sizeVariance + circleSize + 100)) return;
		
		for (int i = 0; i < 15; i++) {
			SmoothParticle p = new SmoothParticle(new Color(255,75,25,255), (int)((float) Math.random() * size + sizeVariance));
			p.setMaxAge(1.5f);
			float angle = (float) (Math.random() * 2 * Math.PI);
			float distance = (float) (Math.random() * circleSize);
			float xDist = (float) Math.cos(angle) * distance;
			float yDist = (float) Math.sin(angle) * distance;
			p.setPos(originX + xDist, originY + yDist);
			// Half the offset plus the source velocity: particles spread outward while drifting
			// with the source, and one spawned at the centre moves exactly at vel.
			p.setVel(xDist * 0.5f + vel.x, yDist * 0.5f + vel.y);
			group.add(p);
		}
	}
	
	/**
	 * Registers an engine animation that accumulates elapsed time and, once that reaches delay,
	 * emits the same 15-particle burst as spawnSmoothBurst. loc and vel are captured by reference,
	 * so the burst and its viewport check use their values at explosion time. A delay of zero or
	 * less explodes on the first advance.
	 */
	public static void addDelayedExplosion(final float delay, final float intensity, final Vector2f loc, final Vector2f vel, DynamicParticleGroup group) {
		BaseAnimation anim = new BaseAnimation() {
			private boolean exploded = false;
			private float elapsed = 0f;
			public void advance(float amount) {
				elapsed += amount;
				if (elapsed >= delay) {
					explode();
					// isDone reports this flag, so the animation counts as finished from the frame
					// the burst fires, even when the viewport check skipped the particles.
					exploded = true;
				}
			}
			
			private void explode() {
				float originX = loc.x;
				float originY = loc.y;
				
				float circleSize = intensity * 2f;
				float size = circleSize / 1f;
				float sizeVariance = circleSize / 1f;
				if (!CombatEngine.getInstance().getViewport().isNearViewport(loc, size + sizeVariance + circleSize + 100)) return;
				
				for (int i = 0; i < 15; i++) {
					SmoothParticle p = new SmoothParticle(new Color(255,75,25,255), (int)((float) Math.random() * size + sizeVariance));
					p.setMaxAge(1.5f);
					float angle = (float) (Math.random() * 2 * Math.PI);
					float distance = (float) (Math.random() * circleSize);
					float xDist = (float) Math.cos(angle) * distance;
					float yDist = (float) Math.sin(angle) * distance;
					p.setPos(originX + xDist, originY + yDist);
					p.setVel(xDist * 0.5f + vel.x, yDist * 0.5f + vel.y);
					group.add(p);
				}
			}
			
			public boolean isDone() {
				return exploded;
			}
		};
		CombatEngine.getInstance().addAnimation(anim);
	}
	
	
	/**
	 * Emits a single burst of smooth debris particles around the ship's location.
	 */	
	public static BaseParticleEmitter createShipDebrisEmitter(final CombatEntity ship, final DynamicParticleGroup group) {
		// Location and collision radius are read at the first emit call, not at creation. With
		// collision radius r, 50 particles get sizes truncated from [2r, 3r) inside a disc of
		// radius 2r. Each moves at a velocity equal to its offset, so the outermost debris is
		// fastest, and each lives 1 second.
		return new BaseParticleEmitter() {
			private int timesCalled = 0;
			private List<BaseParticle> storedDebris = new ArrayList<BaseParticle>();
						
			public void emit(float amount) {
				// timesCalled limits the burst to the first emit call, and isDone turns true right
				// after, so a burst skipped by the viewport check is never retried.
				if (timesCalled == 0) {
					emitInitial();
					timesCalled++;
				}
			}
			
			private void emitInitial() {
				float originX = ship.getLocation().x;
				float originY = ship.getLocation().y;
				
				float circleSize = ship.getCollisionRadius() * 2f;
				float size = circleSize / 2f;
				float sizeVariance = circleSize / 1f;
				if (!CombatEngine.getInstance().getViewport().isNearViewport(ship.getLocation(), size + sizeVariance + circleSize + 100)) return;
				
				explode(size, sizeVariance, circleSize, originX, originY);
			}
			
			private void explode(float size, float sizeVariance, float circleSize, float originX, float originY) {
				for (int i = 0; i < 50; i++) {
					SmoothParticle p = new SmoothParticle(new Color(255,75,25,255), (int)((float) Math.random() * size + sizeVariance));
					p.setMaxAge(1f);
					float angle = (float) (Math.random() * 2 * Math.PI);
					float distance = (float) (Math.random() * circleSize);
					float xDist = (float) Math.cos(angle) * distance;
					float yDist = (float) Math.sin(angle) * distance;
					p.setPos(originX + xDist, originY + yDist);
					p.setVel(xDist, yDist);
					group.add(p);
				}
			}

			public float getInterval() {
				return 0.05f;
			}
			
			public boolean isDone() {
				if (timesCalled > 0) return true;
				return false;
			}			
			
			public void everyFrame (float amount) {}
			
		};
	}
	

	/**
	 * Spawns a single blue particle within 10 units of hit. Its size is 10 to 14 after truncation,
	 * it moves at a velocity equal to its offset and lives 1 second.
	 */
	public static BaseParticleEmitter createBlueHitEmitter(final Vector2f hit, final DynamicParticleGroup group) {
		return new BaseParticleEmitter() {
			private int timesCalled = 0;
			
			public void emit(float amount) {
				if (timesCalled == 0) {
					emitInitial();
					timesCalled++;
				}
			}
			
			private void emitInitial() {				
				float originX = hit.x;
				float originY = hit.y;
				
				float circleSize = 10f;
				float size = circleSize / 2f;
				float sizeVariance = circleSize / 1f;
				
				explode(size, sizeVariance, circleSize, originX, originY);
			}
			
			private void explode(float size, float sizeVariance, float circleSize, float originX, float originY) {
				for (int i = 0; i < 1; i++) {
					SmoothParticle p = new SmoothParticle(new Color(55,75,255,255), (int)((float) Math.random() * size + sizeVariance));
					p.setMaxAge(1f);
					float angle = (float) (Math.random() * 2 * Math.PI);
					float distance = (float) (Math.random() * circleSize);
					float xDist = (float) Math.cos(angle) * distance;
					float yDist = (float) Math.sin(angle) * distance;
					p.setPos(originX + xDist, originY + yDist);
					p.setVel(xDist, yDist);
					group.add(p);
				}
			}

			public float getInterval() {
				return 0.05f;
			}
			
			public boolean isDone() {
				if (timesCalled > 0) return true;
				return false;
			}			
			
			public void everyFrame (float amount) {}
			
		};
	}
	
	/**
	 * Spawns numSparks gold sparks within 10 units of hit, sized 3 to 5 after truncation. A
	 * numSparks of zero or less emits nothing but still marks the emitter done.
	 */
	public static BaseParticleEmitter createSparkEmitter(final Vector2f hit, final DynamicParticleGroup group, final int numSparks) {
		return new BaseParticleEmitter() {
			private int timesCalled = 0;
			
			public void emit(float amount) {
				if (timesCalled == 0) {
					emitInitial();
					timesCalled++;
				}
			}
			
			private void emitInitial() {				
				float originX = hit.x;
				float originY = hit.y;
				
				float circleSize = 10f;
				float size = 3f;
				float sizeVariance = 3f;
				if (!CombatEngine.getInstance().getViewport().isNearViewport(hit, size + sizeVariance + circleSize + 100)) return;
				
				explode(size, sizeVariance, circleSize, originX, originY);
			}
			
			private void explode(float size, float sizeVariance, float circleSize, float originX, float originY) {
				for (int i = 0; i < numSparks; i++) {
					SmoothParticle p = new SmoothParticle(new Color(255,200,55,255), (int)((float) Math.random() * size + sizeVariance));
					p.setMaxAge(1f);
					float angle = (float) (Math.random() * 2 * Math.PI);
					float distance = (float) (Math.random() * circleSize);
					float xDist = (float) Math.cos(angle) * distance;
					float yDist = (float) Math.sin(angle) * distance;
					p.setPos(originX + xDist, originY + yDist);
					// Each axis scales the offset by 3 times its own random factor, so a spark can
					// veer from its offset direction and move at up to three times its distance
					// from hit.
					p.setVel(xDist * 3f * (float) Math.random(), yDist * 3f * (float) Math.random());
					group.add(p);
				}
			}

			public float getInterval() {
				return 0.05f;
			}
			
			public boolean isDone() {
				if (timesCalled > 0) return true;
				return false;
			}			
			
			public void everyFrame (float amount) {}
			
		};
	}
	
	/**
	 * General form of createSparkEmitter, taking count, scatter radius, colour, lifetime and size
	 * range from the caller. hit is read at the first emit call.
	 */
	public static BaseParticleEmitter createParticleEmitter(final Vector2f hit, final DynamicParticleGroup group,
			final int numSparks, final float scatter, final Color color, final float duration, final float sizeMin, final float sizeRange) {
		return new BaseParticleEmitter() {
			private int timesCalled = 0;
			
			public void emit(float amount) {
				if (timesCalled == 0) {
					emitInitial();
					timesCalled++;
				}
			}
			
			private void emitInitial() {				
				float originX = hit.x;
				float originY = hit.y;
				
				// The cull radius adds the largest particle size and the scatter to a 100 unit
				// margin.
				if (!CombatEngine.getInstance().getViewport().isNearViewport(hit, sizeMin + sizeRange + scatter + 100)) return;
				
				float finalSizeRange = sizeRange;
				float finalSizeMin = sizeMin;
				float finalScatter = scatter;
				// explode's parameters are positional: sizeRange becomes size, sizeMin becomes
				// sizeVariance and scatter becomes circleSize. A particle's size is therefore
				// sizeMin plus up to sizeRange, truncated, so sizeMin 4 and sizeRange 6 give 4 to
				// 9.
				explode(finalSizeRange, finalSizeMin, finalScatter, originX, originY);
			}
			
			private void explode(float size, float sizeVariance, float circleSize, float originX, float originY) {
				for (int i = 0; i < numSparks; i++) {
					SmoothParticle p = new SmoothParticle(color, (int)((float) Math.random() * size + sizeVariance));
					p.setMaxAge(duration);
					float angle = (float) (Math.random() * 2 * Math.PI);
					float distance = (float) (Math.random() * circleSize);
					float xDist = (float) Math.cos(angle) * distance;
					float yDist = (float) Math.sin(angle) * distance;
					p.setPos(originX + xDist, originY + yDist);
					p.setVel(xDist * 3f * (float) Math.random(), yDist * 3f * (float) Math.random());
					group.add(p);
				}
			}

			public float getInterval() {
				return 0.05f;
			}
			
			public boolean isDone() {
				if (timesCalled > 0) return true;
				return false;
			}			
			
			public void everyFrame (float amount) {}
			
		};
	}		

}
