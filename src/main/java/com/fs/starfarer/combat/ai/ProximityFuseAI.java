/*
 * Detonates a projectile or missile when an enemy ship, fighter or missile comes within fuse
 * range, replacing it with a damaging explosion. The constructor reads the fuse ranges and
 * explosion settings from the shot behavior spec's JSON params. advance runs each frame, finds the
 * nearest target within the largest range and picks the range that applies to that kind of target.
 * explode removes the projectile, spawns an explosion that carries its damage type, base damage
 * and modifiers, and runs any proximity effect. The exploded flag makes this happen at most once,
 * and a projectile that starts fading without having dealt damage also explodes.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.ProximityExplosionEffect;
import com.fs.starfarer.api.combat.ProximityFuseAIAPI;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.DamagingExplosion;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.ProjectileSpawner;
import com.fs.starfarer.loading.specs.ShotBehaviorSpec;
import com.fs.starfarer.prototype.Utils;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.lwjgl.util.vector.Vector2f;

public class ProximityFuseAI implements AI, ProximityFuseAIAPI, MissileAIPlugin {

	private CombatEngine engine;
	private Projectile projectile;
	private ShotBehaviorSpec spec;
	
	private float range;
	private float vsMissileRange;
	private float vsFighterRange;
	private DamagingExplosionSpec explosionSpec;
	
	private static Logger log = Logger.getLogger(ProximityFuseAI.class);
	
	private boolean slowToMaxSpeed = false;
	
	private boolean exploded = false;
	
	public ProximityFuseAI(Projectile projectile, ShotBehaviorSpec spec) {
		this.spec = spec;
		this.projectile = projectile;
		engine = CombatEngine.getInstance();
		
		
		updateDamage();
	}
	
	/**
	 * "range" is required: if it is missing, the JSONException is caught and logged, and the
	 * remaining fields keep their earlier values (zero and null on the first call). Without an
	 * explosionSpec, explode returns null and never detonates.
	 */
	public void updateDamage() {
		try {
			slowToMaxSpeed = spec.getParams().optBoolean("slowToMaxSpeed", false);
			range = (float) spec.getParams().getDouble("range");
			if (spec.getParams().has("vsMissileRange")) {
				vsMissileRange = (float) spec.getParams().getDouble("vsMissileRange");
			} else {
				vsMissileRange = range;
			}
			
			if (spec.getParams().has("vsFighterRange")) {
				vsFighterRange = (float) spec.getParams().getDouble("vsFighterRange");
			} else {
				vsFighterRange = range;
			}
			
			if (spec.getParams().has("explosionSpec")) {
				explosionSpec = DamagingExplosionSpec.loadFromJSON(spec.getParams().getJSONObject("explosionSpec"));
				// The explosion takes its damage from the projectile, falling off from the base
				// damage to half of it; base 200 gives a maximum of 200 and a minimum of 100.
				explosionSpec.setDamageType(projectile.getDamage(null, null).getType());
				explosionSpec.setMaxDamage(projectile.getDamage(null, null).getBaseDamage());
				explosionSpec.setMinDamage(projectile.getDamage(null, null).getBaseDamage()/2f);
				explosionSpec.setEffect(spec.getOnHitEffect());
				}
		} catch (JSONException ex) {
			log.error(ex, ex);
		}
	}
	
	
	@Override
	public void render() {
	}
	
	
	@Override
	public void advance(float amount) {
		
		// Once the projectile has dealt damage, the fuse does nothing more.
		if (projectile.didDamage()) return;
		
		if (projectile.isFading() && !projectile.didDamage()) {
			explode();
			return;
		}
		
		if (projectile instanceof Missile && slowToMaxSpeed) {
			Missile missile = (Missile) projectile;
			if (!missile.isFizzling()) {
				// Reissued every frame while the missile is not fizzling.
				missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TRIGGER_AUTO_SLOWDOWN, null));
			}
		}
		
		// search out to the largest of the fuse ranges
		float checkRadius = Math.max(Math.max(range, vsMissileRange), vsFighterRange);
		Ship source = projectile.getSource();
		// Targets are found relative to the source ship's original owner.
		CombatEntity target = AITargetUtils.findNearestTarget(
		    		projectile.getLocation(), source.getOriginalOwner(), checkRadius,
		    		new CollisionClass[] {
		    		    		 CollisionClass.SHIP,
		    					 CollisionClass.FIGHTER,
		    					 CollisionClass.MISSILE_NO_FF,
		    					 CollisionClass.MISSILE_FF}
		    					);
		
		if (target == null) return;
		
		float distance = Utils.getDistance(target.getLocation(), projectile.getLocation());
		float checkRange = range;
		
		// The fighter test comes last, so a fighter uses vsFighterRange. Anything else that is not
		// a missile uses range.
		if (target instanceof Missile) {
			checkRange = vsMissileRange;
		}
		
		if (target instanceof Ship && ((Ship) target).isFighter()) {
			checkRange = vsFighterRange;
		}
		
		
		// A coarse test against the collision radius first; a checkRange of zero or less disables
		// the fuse against that kind of target. With range 100 and a target at 60 with radius 20,
		// the check passes under vsMissileRange 50 (60 < 70) and fails under 30.
		if (distance < checkRange + target.getCollisionRadius() && checkRange > 0) {
			// finer check against the distance to the target's edge
			if (distance < checkRange + AITargetUtils.getEdgeDistance(projectile.getLocation(), target, true)) {
				explode();
			}
			
		}
	}
	
	public DamagingExplosion explode() {
		// Returning null here also leaves the projectile in the engine.
		if (explosionSpec == null || exploded) return null;
		
		exploded = true;
		
		// The projectile is removed before the explosion spawns at its location, so it can't act
		// again.
		engine.removeObject(projectile);
		DamagingExplosion explosion = (DamagingExplosion) ProjectileSpawner.spawnExplosion(
				projectile.getSource(),
				null, explosionSpec, projectile.getLocation(), 0f, new Vector2f(), false);
		
		if (explosion != null && projectile instanceof DamagingProjectileAPI) {
			explosion.setWeapon(((DamagingProjectileAPI) projectile).getWeapon());
		}
		
		if (explosion != null) {
			DamageInfo damage = projectile.getDamage(null,null);
			// Passed in the order percent mod, flat mod, then multiplier.
			explosion.setExtraDamageComponents(new float [] {
				damage.getModifier().getPercentMod(), damage.getModifier().getFlatMod(), damage.getModifier().getMult()
			});
		}
		
		ProximityExplosionEffect effect = spec.getOnProximityExplosionEffect();
		if (effect != null) {
			// Runs after the weapon and extra damage are set, so the effect sees the fully
			// configured explosion.
			effect.onExplosion(explosion, (DamagingProjectileAPI) projectile);
		}
		
		return explosion;
	}
	
	
	
	
	/**
	 * Only the projectile data the fuse needs: its fading and damage state, its source, its
	 * location and its damage.
	 */
	public interface Projectile {
		boolean isFading();
		boolean didDamage();
		Ship getSource();
		Vector2f getLocation();
		DamageInfo getDamage(Vector2f contact, CombatEntity target);
	}
}
