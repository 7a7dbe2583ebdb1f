/*
 * Emits smoke puffs from a point fixed on a moving source into the combat engine's shared smoke
 * particle group, at a fixed 0.05 interval. The spawn point is the source position plus an offset
 * rotated by the source facing, and particles travel roughly outward along that offset's
 * direction. Emission is skipped when the point is more than 100 units from the viewport, but
 * elapsed time still counts toward emitDuration. isDone reports true once the source is active or
 * emitDuration has passed.
 */
package com.fs.starfarer.renderers.fx;

import com.fs.graphics.particle.BaseParticleEmitter;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class SmokeEmitter extends BaseParticleEmitter {

	public static interface SmokeSource {
		Vector2f getPosition();
		boolean isActive();
		float getFacing();
	}
	
	private float emitDuration;
	private float size;
	private float duration;
	/**
	 * Overwritten with a random warm tone on each emit.
	 */
	private Color color = new Color(255, 255, 255, 25);
	private SmokeSource delegate;
	private DynamicParticleGroup group;

	private Vector2f offset;
	private CombatViewport viewport;

	private float totalElapsed = 0f;
	
	public SmokeEmitter(float size, float duration, Vector2f offset, float emitDuration, SmokeSource delegate) {
		this.emitDuration = emitDuration;
		this.size = size;
		this.duration = duration;
		this.offset = offset;
		this.delegate = delegate;
		
		group = CombatEngine.getInstance().getSmokeParticles();
		viewport = CombatEngine.getInstance().getViewport();
	}

	
	public void emit(float amount) {
		// Elapsed time grows before the viewport check, so off-screen time still uses up the emit
		// duration.
		totalElapsed += amount;
		Vector2f spawnLoc = computeSpawnLocation();
		if (!viewport.isNearViewport(spawnLoc, 100f)) return;
		
		// Direction is the offset's angle plus facing, jittered by ±20°; the spawn point moves
		// back half a puff size along it, so the puff's centre starts behind the emission point.
		Vector2f vel = Utils.getUnitVector(computeAngle() + (float) Math.random() * 40f - 20f);
		spawnLoc.x -= vel.x * size / 2f;
		spawnLoc.y -= vel.y * size / 2f;
		vel.scale((float) Math.random() * 75f);
		
		float r = 10f;
		float xo = (float) Math.random() * r - r/2f;
		float yo = (float) Math.random() * r - r/2f;
		spawnLoc.x += xo;
		spawnLoc.y += yo;
		
		// val lies in 25..124, so red = 2·val stays at most 248 and within Color's 0–255 range.
		int val = (int)(25f + 100f * (float) Math.random());
		color = new Color(val * 2, val, val / 2, 50);
		DetailedSmokeParticle smoke = new DetailedSmokeParticle(color, size, size * 3);
		smoke.setVel(vel.x, vel.y);
		smoke.setPos(spawnLoc.x, spawnLoc.y);
		// Each puff lives between 0.5 and 1.5 times duration and grows to three times its starting
		// size.
		smoke.setMaxAge(duration * 0.5f + duration * (float) Math.random());
		// Example: duration 1 gives a 0.3 s ramp; duration 4 gives 0.125 s.
		smoke.setRampUpPeriod(Math.min(0.3f, 0.5f / duration));
		smoke.setAngle((float) Math.random() * 360f);
		smoke.setRotationSpeed((float) Math.random() * 140f - 70f);
		group.add(smoke);
	}

	public void everyFrame(float amount) {
	}

	public float getInterval() {
		return 0.05f;
	}

	public boolean isDone() {
		return delegate.isActive() || totalElapsed > emitDuration;
	}

	private float computeAngle() {
		return Utils.getAngle(new Vector2f(), offset) + delegate.getFacing();
	}
	private Vector2f computeSpawnLocation() {
		float facing = delegate.getFacing();
		Vector2f location = new Vector2f(delegate.getPosition());
		float cos = (float) Math.cos(Math.toRadians(facing));
		float sin = (float) Math.sin(Math.toRadians(facing));
		// Standard 2D rotation by facing; facing 90 turns offset (10, 0) into (0, 10).
		location.x += offset.x * cos - offset.y * sin;
		location.y += offset.x * sin + offset.y * cos;
		return location;
	}
	
}
