/*
 * Drives a missile that acts as a proximity mine. The constructor builds a steering MissileAI and
 * reads the shot behavior params. `advance` steers the mine and watches for nearby targets.
 * `trigger` either explodes at once or arms a countdown, and `explode` replaces the projectile
 * with a damaging explosion. Once primed, `advance` stops steering; each frame it decelerates,
 * spins, updates the mine countdown and flashes the glow faster until the delay runs out. State
 * carried between calls is `primed`, `elapsedSincePrimed` and `playedWindup`, plus the params
 * cached by `updateDamage`.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamagingProjectileAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.ProximityExplosionEffect;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.loading.JSONUtils;
import com.fs.starfarer.music.SoundPlayer;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.ai.missile.MissileAI;
import com.fs.starfarer.combat.entities.DamagingExplosion;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.specs.ProjectileSpawner;
import com.fs.starfarer.loading.specs.ShotBehaviorSpec;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

public class GuidedProximityFuseAI implements AI, MissileAIPlugin, GuidedMissileAI {

	private CombatEngine engine;
	private ProximityFuseAI.Projectile projectile;
	private Missile missile;
	
	private ShotBehaviorSpec spec;
	/**
	 * Trigger distance, read from the required "range" param; `advance` only checks for targets
	 * when it is above zero.
	 */
	private float range;
	/**
	 * Built by `updateDamage`; while it is still null, `explode` removes the projectile and spawns
	 * nothing.
	 */
	private DamagingExplosionSpec explosionSpec;
	
	private static Logger log = Logger.getLogger(GuidedProximityFuseAI.class);


	private boolean slowToMaxSpeed = false;
	
	private MissileAI steeringAI;
	
	/**
	 * Seconds from trigger to detonation. Zero or less makes `trigger` explode immediately, and
	 * the ping, windup and flash params are then never read.
	 */
	private float delay;
	private String pingSound;
	private String windupSound;
	private Color pingColor;
	private float pingRadius;
	private float pingDuration;
	private float windupDelay;
	private float flashRateMult = 1f;
	private boolean mineHasNoSprite;
	
	public GuidedProximityFuseAI(ProximityFuseAI.Projectile projectile) {
	}
	
	/**
	 * The projectile is cast to `Missile`, so it must be one.
	 */
	public GuidedProximityFuseAI(ProximityFuseAI.Projectile projectile, Vector2f location, ShotBehaviorSpec spec) {
		this.spec = spec;
		this.projectile = projectile;
		this.missile = (Missile) projectile;
		
		engine = CombatEngine.getInstance();
		
		// Movement is delegated to a MissileAI set for mine steering, direct aim and retargeting
		// the nearest entity.
		steeringAI = new MissileAI(missile, location, false);
		steeringAI.setUseMineSteering(true);
		steeringAI.setDirectAim(true);
		steeringAI.setRetargetNearest(true);
		
		missile.setEmpResistance(100000);
		
		missile.setMine(true);
		// Must run before the next line, because `updateDamage` is what creates `explosionSpec`.
		updateDamage();
		missile.setMineExplosionRange(explosionSpec.getRadius());
		// `advance` overwrites this countdown on its first frame.
		missile.setUntilMineExplosion(1000);
		missile.setMinePrimed(false);
	}
	
	/**
	 * Rereads every param from the spec and rebuilds `explosionSpec`. Maximum damage is the
	 * projectile's base damage and minimum is half of it, e.g. base 400 gives 400 down to 200. A
	 * JSONException is logged and leaves the fields after the failing key unchanged.
	 */
	public void updateDamage() {
		try {
			delay = (float) spec.getParams().optDouble("delay", 0f);
			if (delay > 0) {
				pingRadius = (float) spec.getParams().optDouble("pingRadius", 0f);
				pingDuration = (float) spec.getParams().optDouble("pingDuration", 0f);
				
				mineHasNoSprite = spec.getParams().optBoolean("mineHasNoSprite", false);
				pingColor = JSONUtils.optColor(spec.getParams(), "pingColor", Color.white);
				pingSound = spec.getParams().optString("pingSound", "");
				windupSound = spec.getParams().optString("windupSound", "");
				windupDelay = (float) spec.getParams().optDouble("windupDelay", 0f);
				flashRateMult = (float) spec.getParams().optDouble("flashRateMult", 1);
			}
			slowToMaxSpeed = spec.getParams().optBoolean("slowToMaxSpeed", false);
			// `getDouble` throws when "range" is absent, unlike the `opt` reads above.
			range = (float) spec.getParams().getDouble("range");
			JSONObject explosion = spec.getParams().getJSONObject("explosionSpec");
			
			explosionSpec = DamagingExplosionSpec.loadFromJSON(explosion);	
			explosionSpec.setDamageType(projectile.getDamage(null, null).getType());
			explosionSpec.setMaxDamage(projectile.getDamage(null, null).getBaseDamage());
			explosionSpec.setMinDamage(projectile.getDamage(null, null).getBaseDamage()/2f);
			
			explosionSpec.setEffect(spec.getOnHitEffect());
			
			// Mines whose explosion ignores friendlies are also flagged on the missile as not
			// fizzling out and not concerned with friendly fire.
			if (explosionSpec.getCollisionClass() == CollisionClass.MISSILE_NO_FF) {
				missile.setNoFlameoutOnFizzling(true);
				missile.setNoMineFFConcerns(true);
			}
		} catch (JSONException e) {
			log.error(e, e);
		}
	}
	
	public void advance(float deltaTime) {
		// While unprimed, the countdown is held one second above the delay; the primed branch
		// below replaces it with the real time left.
		missile.setUntilMineExplosion(delay + 1f);
		if (primed) {
			missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.DECELERATE, null));
			missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_RIGHT, null));
			
			// Computed before `elapsedSincePrimed` is advanced, so it uses the previous frame's
			// elapsed time.
			float timeLeft = delay - elapsedSincePrimed;
			missile.setUntilMineExplosion(timeLeft);
			missile.setMinePrimed(true);
			// The windup sound plays once, the first frame that the time left drops under
			// `windupDelay`.
			if (!playedWindup && timeLeft < windupDelay) {
				playedWindup = true;
				if (!windupSound.isEmpty()) {
					SoundPlayer.playSound(windupSound, 1f, 1f, missile.getLocation(), new Vector2f());
				}
			}
			// Clamping keeps p below 1. E.g. with delay 2, halfway gives p = 0.5, p² = 0.25 and
			// freq = 25. Near the end, timeLeft 0.1 gives p = 0.95 and freq ≈ 90, both times
			// `flashRateMult`.
			if (timeLeft < 0.1f) timeLeft = 0.1f;
			float p = 1f - timeLeft/delay;
			p = p * p;
			// the flashing speeds up as the detonation approaches
			float freq = p * 100f * flashRateMult;
			elapsedSincePrimed += deltaTime;
			
			float phase = 0f;
			if (mineHasNoSprite) {
				// A phase of about π/2 makes the cosine start near zero instead of at full
				// brightness.
				phase = 1.57f;
			}
			float bright = (float) Math.cos(phase + freq);
			float turnOn = 0.5f;
			// Brightness ramps linearly over the first 0.5 s after arming, e.g. at 0.25 s it is
			// halved.
			if (elapsedSincePrimed < turnOn) {
				float turnOff = 0f;
				if (elapsedSincePrimed < turnOff) {
					bright = 0f;
				} else {
					float mult = (elapsedSincePrimed - turnOff) / (turnOn - turnOff);
					bright *= mult;
				}
			}
			
			// Doubling then clamping to [0, 1] makes any brightness of 0.5 or more full glow and
			// any negative value dark.
			float glow = bright * 2f;
			if (glow > 1f) glow = 1f;
			if (glow < 0f) glow = 0f;
			if (mineHasNoSprite) {
				
				missile.setMineHasNoSprite(true);
				missile.setGlowRadius(glow * pingRadius * 0.25f);
				missile.setRenderGlowAbove(true);
				missile.setShineBrightness(glow * 0.60f);
			} else {
				missile.setGlowRadius(glow * pingRadius * 0.25f);
				missile.setRenderGlowAbove(true);
				missile.setShineBrightness(glow * 0.4f);
			}
			
			if (elapsedSincePrimed >= delay) {
				explode();
			}
			// Primed mines skip steering and the target search below.
			return;
		}
		// A fading projectile that has dealt no damage triggers rather than simply expiring.
		if (projectile.isFading() && !projectile.didDamage()) {
			trigger();
			return;
		}
		
		steeringAI.advance(deltaTime);		
		
		// The auto-slowdown command is issued each frame unless the missile is fizzling.
		if (projectile instanceof Missile && slowToMaxSpeed) {
			Missile m = (Missile) projectile;
			if (!m.isFizzling()) {
				m.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TRIGGER_AUTO_SLOWDOWN, null));
			}
		}
		
		Ship source = projectile.getSource();
		// Looks for the nearest ship, fighter or missile around the projectile, given the source's
		// original owner and the trigger range; nothing found means no trigger this frame.
		CombatEntity target = AITargetUtils.findNearestTarget(projectile.getLocation(), 
																source.getOriginalOwner(),
																range, 
																new CollisionClass [] {CollisionClass.SHIP, CollisionClass.FIGHTER, 
																						CollisionClass.MISSILE_NO_FF, CollisionClass.MISSILE_FF});
		if (target == null) return;
		
		float distToTarget = Utils.getDistance(target.getLocation(), projectile.getLocation());
		
		// A coarse check against range plus the target's collision radius comes first. The finer
		// check against range plus the edge distance from `getEdgeDistance` then decides the
		// trigger.
		if (distToTarget < (range + target.getCollisionRadius()) && range > 0) {
			float clearance = AITargetUtils.getEdgeDistance(projectile.getLocation(), target, true);
			if (distToTarget < (range + clearance)) {
				trigger();
				return;
			}
		}
	}

	/**
	 * Set by `trigger` and never cleared, so after arming `advance` only runs the countdown.
	 */
	private boolean primed = false;
	private boolean playedWindup = false;
	private float elapsedSincePrimed = 0f;
	
	/**
	 * With a positive delay this arms the mine, restarts its flight and fizzle timers, and plays
	 * the ping. The ping shows a flash of `pingRadius` in `pingColor` with a white core a quarter
	 * that size when `pingDuration` is positive, and the sound when one is set.
	 */
	private void trigger() {
		if (delay <= 0) {
			explode();
		} else {
			primed = true;
			missile.setFlightTime(0f);
			missile.setTimeSinceFizzling(0f);
			if (pingDuration > 0) {
				CombatEngine.getInstance().addHitParticle(missile.getLocation(), new Vector2f(), pingRadius, 1f, 0.25f, pingColor);
				CombatEngine.getInstance().addHitParticle(missile.getLocation(), new Vector2f(), pingRadius * 0.25f, 1f, 0.25f, Color.white);
			}
			if (!pingSound.isEmpty()) {
				SoundPlayer.playSound(pingSound, 1f, 1f, missile.getLocation(), new Vector2f());
			}
		}
	}

	public void render() {
	}

	/**
	 * Removes the projectile before anything else, then spawns the explosion at its location on
	 * behalf of its source. The source is dropped from the explosion's already-damaged set. The
	 * projectile's percent, flat and multiplier damage modifiers are copied into three extra
	 * components, in that order. Any proximity-explosion hook from the spec runs last.
	 */
	public DamagingExplosion explode() {			
		engine.removeObject(projectile);
		
		if (explosionSpec == null) return null;
		DamagingExplosion explosion = (DamagingExplosion) ProjectileSpawner.spawnExplosion(projectile.getSource(), 
					null,
					explosionSpec, 
					projectile.getLocation(), 0f, new Vector2f(), false);
		explosion.removeDamagedAlready(projectile.getSource());
		if (explosion != null && projectile instanceof DamagingProjectileAPI) {
			explosion.setWeapon(((DamagingProjectileAPI)projectile).getWeapon());
		}
		
		DamageInfo di = projectile.getDamage(null, null);
		float[] extraComponents = new float[3];
		extraComponents[0] = di.getModifier().getPercentMod();
		extraComponents[1] = di.getModifier().getFlatMod();
		extraComponents[2] = di.getModifier().getMult();
		explosion.setExtraDamageComponents(extraComponents);
		
		ProximityExplosionEffect onProximityExplosionEffect = spec.getOnProximityExplosionEffect();
		if (onProximityExplosionEffect != null) {
			onProximityExplosionEffect.onExplosion(explosion, (DamagingProjectileAPI) projectile);
		}
		
		return explosion;
	}

	/**
	 * Targeting is held by the steering AI; these methods only pass through to it.
	 */
	public CombatEntityAPI getTarget() {
		return steeringAI.getTarget();
	}

	public void setTarget(CombatEntityAPI target) {
		steeringAI.setTarget(target);
	}
}
