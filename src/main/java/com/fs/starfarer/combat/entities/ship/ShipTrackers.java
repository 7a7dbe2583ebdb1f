package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.EmitterFactory;

import org.lwjgl.util.vector.Vector2f;

/**
 * What goes with a ship's state in combat.
 */
public class ShipTrackers {
	/** The sparks a hit throws. */
	public static class ImpactEffects {
		/** One spark for every 10 damage to armor and hull, 1 to 10. */
		public static void playImpactEffects(DamageResult result, Vector2f point, Vector2f velocity, CombatEntity target) {
			CombatEngine engine = CombatEngine.getInstance();
			if (result == null || engine == null) return;
			float damage = result.getDamageToHull() + result.getDamageToPrimaryArmorCell();
			if (damage <= 0) return;
			engine.addAnimation(EmitterFactory.createSparkEmitter(new Vector2f(point), engine.getSmoothParticles(),
					(int) Math.min(10, Math.max(1, damage / 10f))));
		}
	}
}
