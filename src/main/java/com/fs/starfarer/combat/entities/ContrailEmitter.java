/*
 * Spawns one contrail particle per emit call at an engine slot's current world position, aimed
 * along the slot's mid-arc angle with up to five degrees of random spread. Speed is the
 * controller's effective max speed times speedMult plus the absolute angular velocity times
 * angVelMult. Alpha scales with the ship's speed fraction and the slot's glow intensity. The
 * slot's blend mode, read once at construction, picks both the shared particle group and the
 * particle type.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.particle.BaseParticle;
import com.fs.graphics.particle.BaseParticleEmitter;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.ship.EngineController;
import com.fs.starfarer.loading.specs.EngineSlot;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.fx.DetailedSmokeParticle;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

public class ContrailEmitter extends BaseParticleEmitter {
	private float width;
	private float endWidth;
	private float duration;
	private float fadeInFraction;
	private float speedMult;
	private float angVelMult;
	private Color color;
	private EngineController controller;
	private EngineController.Delegate delegate;
	private EngineGlow engineGlow;
	private EngineSlot slot;
	private DynamicParticleGroup group;
	private CombatViewport viewport;
	private EngineSlot.BlendMode mode;
	
	public ContrailEmitter(float width, float endWidth, float duration, float speedMult, 
						   float angVelMult, float fadeInFraction, Color color, EngineGlow engineGlow,
						   EngineController controller, EngineSlot slot) {
		super();
		this.width = width;
		this.endWidth = endWidth;
		this.duration = duration;
		this.fadeInFraction = fadeInFraction;
		this.speedMult = speedMult;
		this.angVelMult = angVelMult;
		this.color = color;
		this.slot = slot;
		this.engineGlow = engineGlow;
		this.controller = controller;
		this.delegate = controller.getDelegate();
		this.mode = slot.getBlendMode();
		
		if (slot.getBlendMode() == EngineSlot.BlendMode.GLOW) {
			group = CombatEngine.getInstance().getGlowyContrailParticles();
		} else {
			group = CombatEngine.getInstance().getSmokyContrailParticles();
		}
		viewport = CombatEngine.getInstance().getViewport();
	}
	 
	int frames = 0;
	public void emit(float amount) {
		// While the slot is driven by a ship system, particles come out only if the engine glow is
		// both glowing and emitting.
		if (slot.isSystemActivated() && (!engineGlow.isGlowing() || !engineGlow.isEmitting())) return;
		
		Vector2f pos = slot.computePosition(delegate.getLocation(), delegate.getFacing());
		// Emission is skipped for positions not within 100 units of the viewport, and also for
		// glow intensities at or below 0.4.
		if (!viewport.isNearViewport(pos, 100)) return;
		
		float glowIntensity = engineGlow.getSlotState(slot).intensity;
		if (glowIntensity <= 0.4f) return;
		
		
		float ang = (float) Math.random() * 10f - 5f;
		Vector2f dir = Utils.getUnitVector(slot.computeMidArcAngle(delegate.getFacing()) + ang);
		dir.scale(
				controller.getEffectiveMaxSpeed() * speedMult + 
				Math.abs(delegate.getAngularVelocity() * angVelMult));
		
		// Example: speed 150, effective max speed 300 and intensity 0.8 give 0.4, so a base alpha
		// of 200 becomes 80. The cap keeps alpha at or below the base value when moving faster
		// than max speed.
		float factor = delegate.getVelocity().length() / controller.getEffectiveMaxSpeed() * glowIntensity;
		if (factor > 1f) factor = 1f;

		Color curr = new Color(color.getRed(),
				color.getGreen(), color.getBlue(), (int) (color.getAlpha() * factor));

		BaseParticle particle;
		if (mode == EngineSlot.BlendMode.GLOW) {
			particle = new ContrailParticle(curr,
					width, endWidth, mode);
		} else {
			particle = new DetailedSmokeParticle(curr,
					width, endWidth);
			// Only smoke particles get a random start angle in [0, 360) and a spin in [-70, 70).
			particle.setAngle((float) Math.random() * 360f);
			particle.setRotationSpeed((float) Math.random() * 140f - 70f);
		}
		particle.setVel(dir.x, dir.y);
		particle.setPos(pos.x, pos.y);
		particle.setMaxAge(duration);
		
		particle.setRampUpPeriod(fadeInFraction);
		
		group.add(particle);
	}

	public void everyFrame(float amount) {
	}

	public float getInterval() {
		return 0.1f;
	}

	public void setColor(Color color) {
		this.color = color;
	}

}
