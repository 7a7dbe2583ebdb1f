/*
 * Groups three static helpers for a ship's combat visuals. One works out a point that moves with a
 * ship's slot each time it is asked. One turns a hit's hull and armor damage into a single spark
 * emitter. One scatters smoke particles from a spec as a cloud around a point and a blowback
 * behind it. Only the tracker keeps state, and that is just its fixed offset, slot and ship.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.EmitterFactory;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.ParticleEffectSpec;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * What goes with a ship's state in combat.
 */
public class ShipTrackers {
	/** A point that moves with a ship: a slot's node, shifted by an offset in the slot's frame. */
	public static class Tracker {
		private Vector2f offset;
		private WeaponSlot slot;
		private Ship ship;

		public Tracker(Vector2f offset, WeaponSlot slot, Ship ship) {
			this.offset = offset;
			this.slot = slot;
			this.ship = ship;
		}

		/**
		 * Worked out afresh on every call from the slot and the ship, so the point follows the
		 * ship as it moves and turns without being updated.
		 */
		public Vector2f getLocation() {
			return slot.computePosition(ship, offset);
		}
	}

	/** The sparks a hit throws. */
	public static class ImpactEffects {
		/** One spark for every 10 damage to armor and hull, 1 to 10. */
		public static void playImpactEffects(DamageResult result, Vector2f point, Vector2f velocity, CombatEntity target) {
			CombatEngine engine = CombatEngine.getInstance();
			if (result == null || engine == null) return;
			// Only hull damage and damage to the primary armor cell count toward the spark count.
			float damage = result.getDamageToHull() + result.getDamageToPrimaryArmorCell();
			if (damage <= 0) return;
			// Example: 45 damage gives 4.5, which is cut to 4 sparks; 3 damage is raised to 1 by
			// the max, and 250 is capped at 10. The point is copied, so the emitter stays where it
			// started if the caller later changes its vector.
			engine.addAnimation(EmitterFactory.createSparkEmitter(new Vector2f(point), engine.getSmoothParticles(),
					(int) Math.min(10, Math.max(1, damage / 10f))));
		}
	}

	/** Smoke puffs described by a particle effect spec. */
	public static class ParticleEffects {
		/**
		 * A cloud of the spec's particles around the point, and a blowback of them thrown back
		 * along the angle within its spread; both drift with the velocity.
		 */
		public static void spawnEffect(ParticleEffectSpec spec, Vector2f point, float angle, Vector2f velocity) {
			DynamicParticleGroup smoke = CombatEngine.getInstance().getSmokeParticles();
			for (int i = 0; i < spec.getCloudParticleCount(); i++) {
				// Each cloud particle gets a random direction over the full circle and a random
				// distance up to the cloud radius, so the cloud stays within a disk around the
				// point.
				Vector2f offset = Utils.getUnitVector((float) Math.random() * 360f);
				offset.scale((float) Math.random() * spec.getCloudRadius());
				spawn(smoke, spec, point, offset, velocity, spec.getCloudDuration());
			}
			for (int i = 0; i < spec.getBlowbackParticleCount(); i++) {
				// Blowback points opposite the angle, turned by up to half the spread either way:
				// with a spread of 40, the direction falls between angle plus 160 and angle plus
				// 200.
				Vector2f offset = Utils.getUnitVector(angle + 180f + ((float) Math.random() - 0.5f) * spec.getBlowbackSpread());
				offset.scale((float) Math.random() * spec.getBlowbackLength());
				spawn(smoke, spec, point, offset, velocity, spec.getBlowbackDuration());
			}
		}

		private static void spawn(DynamicParticleGroup group, ParticleEffectSpec spec, Vector2f point, Vector2f offset, Vector2f velocity, float duration) {
			// The size is picked evenly from the minimum up to the minimum plus the range.
			float size = spec.getParticleSizeMin() + (float) Math.random() * spec.getParticleSizeRange();
			SmoothParticle p = new SmoothParticle(spec.getParticleColor(), size);
			p.setPos(point.x + offset.x, point.y + offset.y);
			// The offset divided by the lifetime is added to the drift, so a particle travels
			// about as far again as its offset over its life. The 0.1 floor stops a zero or tiny
			// duration from dividing by zero. Example: an offset of 20 with a life of 2 seconds
			// adds 10 per second.
			p.setVel(velocity.x + offset.x / Math.max(duration, 0.1f), velocity.y + offset.y / Math.max(duration, 0.1f));
			p.setMaxAge(duration);
			group.add(p);
		}
	}
}
