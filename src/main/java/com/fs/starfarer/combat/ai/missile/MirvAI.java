/*
 * Steers a guided missile toward its target and, once it is close and roughly lined up, removes it
 * and releases a spread of submunitions. The constructor reads tuning values from the behavior
 * spec's JSON params and prepares the submunition spec. It then builds a MissileAI to do the
 * steering, with the final randomized split range as its zero-offset range. Unless the missile is
 * fading, advance accumulates flight time and decides whether a split may be tried. It then calls
 * checkSplit and lets the steering AI advance. checkSplit spawns effects and numShots projectiles,
 * then writes this AI's damage, EMP, type and hitpoints onto each one according to its runtime
 * class.
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.ProximityFuseAI;
import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.combat.entities.BallisticProjectile;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.MovingRay;
import com.fs.starfarer.combat.entities.PlasmaShot;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ShipTrackers;
import com.fs.starfarer.combat.systems.CombatWeapon;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.JSONUtils;
import com.fs.starfarer.loading.SpecRegistry;
import com.fs.starfarer.loading.specs.ShotBehaviorSpec;
import com.fs.starfarer.loading.specs.ProjectileSpec;
import com.fs.starfarer.loading.specs.ProjectileSpawner;
import com.fs.starfarer.loading.specs.ParticleEffectSpec;
import com.fs.starfarer.loading.specs.MissileSpec;
import com.fs.starfarer.music.SoundPlayer;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.damage.DebrisParticleSystem;

import java.awt.Color;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.lwjgl.util.vector.Vector2f;

public class MirvAI implements AI, GuidedMissileAI, MissileAIPlugin  {
	
    private static Logger log = Logger.getLogger(MirvAI.class);
	
	/**
	 * Owns the current target; getTarget and setTarget only delegate to it, and advance and
	 * checkSplit read the target from it.
	 */
	private MissileAI steeringAI;
    private Missile missile;
    /**
     * Distance beyond the target's collision radius at which a split is allowed; the constructor
     * adds a random 0 to splitRangeRange to it.
     */
    private float splitRange;
    private float splitRangeRange;

    

	/**
	 * Seconds after launch before a split is normally checked; with canSplitEarly a split can be
	 * checked sooner.
	 */
	private float minTimeToSplit;
    private int numShots;
	private int debrisSmall;
	private int debrisMedium;
	private int debrisLarge;
    /**
     * Width in degrees of the spread, centred on facing + arcOffset; it also widens the alignment
     * tolerance in checkSplit.
     */
    private float arc;
	private float arcOffset;
    private float hitpoints;
	/**
	 * Base speed given to each submunition; spreadSpeedRange adds a random extra of up to that
	 * amount per shot.
	 */
	private float spreadSpeed;
	private float spreadSpeedRange;
	private float projectileRange;
	/**
	 * Total width of random angle jitter per shot, applied as plus or minus half this value.
	 */
	private float spreadInaccuracy;
    private String splitSound;
    /**
     * Typed as Object because the registry lookup is handled here as either a ProjectileSpec or a
     * MissileSpec, and each case is prepared differently.
     */
    private Object projSpec;
	
	/**
	 * When the lookup yields a spec, it is spawned at split time moving with the missile; when it
	 * yields null, nothing extra is spawned.
	 */
	private Object emptySpec = null;
        
    /**
     * These four values are written onto each spawned submunition, replacing whatever its spec
     * carried.
     */
    private float damage;
    private float impact;
    private float emp;
    private DamageType damageType;
	private ParticleEffectSpec smokeSpec;

	private boolean evenSpread = false;
	private boolean canSplitEarly = false;
	private boolean explodeOnSplit = false;
	private boolean explodeAsIfFromDamageOnSplit = false;
    private Color destroyedExplosionColor = null;
	
    /**
     * Accumulated only in advance, and only while the missile is not fading.
     */
    private float timeSinceLaunch = 0;

    
    public MirvAI(Missile missile, ShotBehaviorSpec behaviorSpec, Vector2f launchPos) {
        this.missile = missile;
        try {
			
            // getDouble, getInt, getString and getJSONObject throw JSONException on a missing key,
            // which jumps to the catch and skips every later assignment; the opt* calls fall back
            // to their defaults instead.
            splitRange = (float)behaviorSpec.getParams().getDouble("splitRange");
            splitRangeRange = (float)behaviorSpec.getParams().optDouble("splitRangeRange",0);
            minTimeToSplit = (float)behaviorSpec.getParams().getDouble("minTimeToSplit");
            arc = (float)behaviorSpec.getParams().getDouble("arc");
            arcOffset = (float)behaviorSpec.getParams().optDouble("arcOffset",0.0f);
            hitpoints = (float)behaviorSpec.getParams().getDouble("hitpoints");
		    spreadSpeed = (float)behaviorSpec.getParams().getDouble("spreadSpeed");
		    spreadSpeedRange = (float)behaviorSpec.getParams().optDouble("spreadSpeedRange",0.0f);
		    spreadInaccuracy = (float)behaviorSpec.getParams().optDouble("spreadInaccuracy",0.0f);
			projectileRange = (float)behaviorSpec.getParams().optDouble("projectileRange",300);
            damage = (float)behaviorSpec.getParams().getDouble("damage");
            impact = (float)behaviorSpec.getParams().optDouble("impact", 1.0f);
            emp = (float)behaviorSpec.getParams().optDouble("emp", 0.0f);
            splitSound = behaviorSpec.getParams().optString("splitSound", "");
            numShots = behaviorSpec.getParams().getInt("numShots");			
	       	// The spec's etaModifier is added to the missile's existing modifier rather than
	       	// replacing it.
	       	missile.setEtaModifier((float)behaviorSpec.getParams().optDouble("etaModifier", 0.0f) + missile.getEtaModifier());
			debrisSmall = behaviorSpec.getParams().optInt("debrisSmall", 11);
			debrisMedium = behaviorSpec.getParams().optInt("debrisMedium", 5); //how many chunks of debris spawn when splitting.
			debrisLarge = behaviorSpec.getParams().optInt("debrisLarge", 3);
	
			evenSpread = behaviorSpec.getParams().optBoolean("evenSpread", false);
			canSplitEarly = behaviorSpec.getParams().optBoolean("canSplitEarly", false);
			explodeOnSplit = behaviorSpec.getParams().optBoolean("explodeOnSplit", false);
			explodeAsIfFromDamageOnSplit = behaviorSpec.getParams().optBoolean("explodeAsIfFromDamageOnSplit", false);
            // The color is only assigned when the key exists; otherwise it stays null, and null is
            // what is passed as the override when exploding from damage.
            if (behaviorSpec.getParams().has("destroyedExplosionColor"))
                destroyedExplosionColor = Misc.optColor(behaviorSpec.getParams(), "destroyedExplosionColor", null);

		    projSpec = SpecRegistry.getProjectileSpec(behaviorSpec.getParams().getString("projectileSpec"));
			
		    // A ProjectileSpec starts with spreadSpeed and projectileRange; checkSplit sets its
		    // speed again before each shot.
		    if (projSpec instanceof ProjectileSpec)
		    {
		    	projSpec = ((ProjectileSpec)projSpec).clone();
		    	((ProjectileSpec)projSpec).setDamage(new DamageInfo(1, false, DamageType.ENERGY)); //placeholder damage; the spawned projectiles get their damage set after spawning.
		        ((ProjectileSpec)projSpec).setMoveSpeed(spreadSpeed);
		        ((ProjectileSpec)projSpec).setMaxRange(projectileRange);		    	
		    }
		    else if (projSpec instanceof MissileSpec)
		    {
		        //need to set explosion damage type here too
		    	DamagingExplosionSpec explosionSpec = ((MissileSpec) projSpec).getExplosionSpec();
		    	// A MissileSpec's explosion takes the parent missile's damage type and base damage
		    	// as its maximum, falling to zero; for example, a 500 base damage parent gives a
		    	// 500 to 0 explosion.
		    	if (explosionSpec != null)
		    	{
			    	explosionSpec.setDamageType(missile.getDamage().getType());
			    	explosionSpec.setMaxDamage(missile.getDamage().getBaseDamage());
			    	explosionSpec.setMinDamage(0);		    		
		    	}
		    }
		    
			emptySpec = SpecRegistry.getProjectileSpec(behaviorSpec.getParams().optString("emptySpec", "not a valid weapon spec id that will result in null weapon being returned"));
			
		    smokeSpec = ParticleEffectSpec.fromJSON(behaviorSpec.getParams().getJSONObject("smokeSpec"));

			// Falls back to DamageType.OTHER when the key is absent.
			damageType = JSONUtils.getEnumValue(behaviorSpec.getParams(), "damageType", DamageType.class, DamageType.OTHER);

            
		} catch (JSONException e) {
            log.error(e, e);
		}
        
        //add randomized splitRange
        splitRange = splitRange + splitRangeRange * (float) java.lang.Math.random();
        
        this.missile = missile;
        // Built after the random range is added, so the steering AI sees the final value; for
        // example, splitRange 500 with splitRangeRange 200 yields a value from 500 up to 700.
        steeringAI = new MissileAI(missile, launchPos, false);
        steeringAI.setZeroOffsetRange(splitRange);
		
	}

    @Override
    public void advance(float amount) {
        // A fading missile neither steers nor counts time.
        if (missile.isFading()) {
            return;
        }
        timeSinceLaunch += amount;
		
		CombatEntity target = (CombatEntity) steeringAI.getTarget();
		
    	// 1000 seconds acts as "unknown or far away" and stays in place with no target or a
    	// closing speed of 10 or less, which in practice blocks an early split.
    	float timeToSplit = 1000;
		if (target != null)
		{
			//estimate how long until the missile is close enough to the target to split
	        float distanceToSplit = Utils.getDistance(target.getLocation(), missile.getLocation()) - target.getCollisionRadius() - splitRange * 0.75f;
	        if (distanceToSplit < 0) distanceToSplit = 0;
	
	        float closingSpeed = AITargetUtils.getClosingSpeed(target, missile.getLocation(), missile.getVelocity());
	        if (closingSpeed > 10)
	        {
	        	timeToSplit = distanceToSplit / closingSpeed;
	        }
		}
		
        // The early path needs canSplitEarly, more than 1 second of flight, and a predicted
        // arrival before minTimeToSplit; with minTimeToSplit 4 at time 2, a timeToSplit of 1.5 is
        // under the remaining 2, so checkSplit runs.
        if (timeSinceLaunch >= minTimeToSplit || (timeSinceLaunch > 1 && timeToSplit < (minTimeToSplit - timeSinceLaunch) && canSplitEarly)) {
            checkSplit(amount);
        }
        // Checked after the split attempt, so a fizzling missile can still split but no longer
        // steers.
        if (missile.isFizzling()) {
            return;
        }
	
        // Inside splitRange + radius + 100, the steering aims using the submunitions' speed; for a
        // MissileSpec it uses the larger of spreadSpeed and that missile's engine max speed.
        if (target != null && Utils.getDistance(target.getLocation(), missile.getLocation()) < splitRange + target.getCollisionRadius() + 100)
        {
        	float spreadSpeed = this.spreadSpeed;
        	if (projSpec instanceof MissileSpec) spreadSpeed = Math.max(spreadSpeed, ((MissileSpec)projSpec).getHullSpec().getEngineSpec().getMaxSpeed());
        	
		    //near the target, steer using the speed of the submunitions
	        steeringAI.setProjSpeedOverride(spreadSpeed * 1);
        }
         
        steeringAI.advance(amount);
    }

    /**
     * Returns true only when the split happened; with no target, or when out of range or not lined
     * up, it returns false and the missile flies on.
     */
    public boolean checkSplit(float amount) {
		CombatEntity target = (CombatEntity) steeringAI.getTarget();
        if (target == null) return false;
		
        float distance = Utils.getDistance(target.getLocation(), missile.getLocation());
		
        float facing = missile.getFacing();
        float angleToTarget = Utils.getAngle(missile.getLocation(), target.getLocation());
        float angleDiff = Utils.getAngleDiff(facing, angleToTarget);
        // The first term is 10% of the angle a chord of two radii covers at this distance, and the
        // second adds arc - 1.5 when positive; for example, r=100, d=500, arc 30 gives about 2.3 +
        // 28.5 = 30.8 degrees.
        float tolerance = 2 * target.getCollisionRadius() / (2*(float)Math.PI * distance) * 360 * 0.1f + Math.max(0, arc - 1.5f);
        if (distance < splitRange + target.getCollisionRadius() && angleDiff < tolerance) {
            CombatEngine engine = CombatEngine.getInstance();
            // The missile leaves the engine first, but its location, velocity, weapon and source
            // ship are still read below for spawning.
            engine.removeObject(missile);
            if (splitSound != null && !splitSound.isEmpty()) {
                SoundPlayer.playSound(splitSound, 1f, 1f, missile.getLocation(), missile.getVelocity());
            }
			
			Vector2f facingDir = Utils.getUnitVector(facing);
			// Smoke, debris and submunitions start 5 units ahead along the facing; the empty shell
			// starts at the missile's own location.
			float offsetDistance = 5; //spawn point slightly ahead of the missile
			Vector2f spawnPos = new Vector2f(missile.getLocation());
			spawnPos.x += facingDir.x * offsetDistance;
			spawnPos.y += facingDir.y * offsetDistance;
			
			if (emptySpec != null)
			{
				//spawn the empty spec, moving along with the missile
				Object o = ProjectileSpawner.spawnProjectile(
						missile.getSourceShip(), (CombatWeapon) missile.getWeapon(),
						emptySpec,
						missile.getLocation(),
						facing,
						missile.getVelocity());
				// emptySpec must spawn a Missile, or this cast throws.
				Missile m = (Missile)o;
				
				// Sets the shell's velocity once more after spawning so it matches the parent's
				// exactly.
				m.getVelocity().set(missile.getVelocity());
			}
					
	        
			float baseAngle = facing + arcOffset;
	        
			//visual effects are only spawned near the viewport; when exploding, the missile's velocity
			//is zeroed while the effects are spawned and restored afterwards
			if(engine.getViewport().isNearViewport(missile.getLocation(), missile.getCollisionRadius() * 1.5f + 100))
			{
				// Copied so the real velocity can be put back after the effects are spawned with
				// zero velocity.
				Vector2f savedVelocity = new Vector2f(missile.getVelocity());
				
				if (explodeOnSplit || explodeAsIfFromDamageOnSplit)
				{
					missile.getVelocity().set(0,0);
				}
				
				
				ShipTrackers.ParticleEffects.spawnEffect(smokeSpec, spawnPos, baseAngle, missile.getVelocity());
				

				if (explodeOnSplit)
				{
					missile.explode();
				}
				else if (explodeAsIfFromDamageOnSplit) //destroy the missile by damaging it
				{
                    missile.setDestroyedExplosionColorOverride(destroyedExplosionColor);
					// Deals 100000 energy damage to the missile itself so it is destroyed by the
					// damage path, with the color override applied first.
					Global.getCombatEngine().applyDamage(missile, missile.getLocation(), 100000, DamageType.ENERGY, 0, false, false, null, false);
				}
				else //regular debris
				{
					// Each size spawns its configured count of chunks across a full 360 degrees
					// around baseAngle.
					engine.getDebrisSystem().spawnDebris(spawnPos, missile.getVelocity(),DebrisParticleSystem.ChunkSize.SMALL,debrisSmall,baseAngle, 360,0,25,720);
					engine.getDebrisSystem().spawnDebris(spawnPos, missile.getVelocity(),DebrisParticleSystem.ChunkSize.MEDIUM,debrisMedium,baseAngle, 360,0,25,720);
					engine.getDebrisSystem().spawnDebris(spawnPos, missile.getVelocity(),DebrisParticleSystem.ChunkSize.LARGE,debrisLarge,baseAngle, 360,0,25,720);
				}
				
				if (explodeOnSplit || explodeAsIfFromDamageOnSplit)
				{
					missile.getVelocity().set(savedVelocity);
				}
			}


	        
			
            // Left edge of the arc, used only by evenSpread.
            float startAngle = baseAngle - arc / 2f;
			
            for (int i = 0; i < numShots; i++) {
				// By default a uniform random angle from baseAngle - arc/2 up to baseAngle +
				// arc/2.
				float shotAngle = (float) java.lang.Math.random() * (arc) - (arc / 2f) + (baseAngle);
				if (evenSpread) //shots evenly spaced across the arc
				{
					if (numShots <= 1)
						shotAngle = baseAngle;
					else
					{
						// Example: arc 30, numShots 4, baseAngle 0 gives start -15 and step 10, so
						// -15, -5, 5, 15; the numShots <= 1 case avoids dividing by zero.
						shotAngle = startAngle + (arc / (numShots - 1f)) * i; 
					}
				}
				// Adds jitter in the range plus or minus spreadInaccuracy / 2 on top of either
				// spread mode.
				shotAngle = shotAngle + (((float) java.lang.Math.random() - 0.5f) * spreadInaccuracy);
				
				Vector2f savedVelocity = new Vector2f(missile.getVelocity());
				
				Vector2f spreadVelocity = Utils.getUnitVector(shotAngle); 
				// Example: spreadSpeed 200 with spreadSpeedRange 50 gives a spread speed from 200
				// up to 250.
				float spreadScale = spreadSpeed + (spreadSpeedRange * (float) java.lang.Math.random());
				spreadVelocity.scale(spreadScale);
				Vector2f.add(savedVelocity, spreadVelocity, savedVelocity); //add the spread velocity to the missile's velocity
				
				// For a ProjectileSpec the speed and range are set on the spec just before this
				// shot spawns, drawing a fresh random extra, and the spread vector computed above
				// is discarded.
				if( projSpec instanceof ProjectileSpec)
				{					
					float speedRandomRange = spreadSpeedRange * (float) java.lang.Math.random();
					((ProjectileSpec)projSpec).setMoveSpeed(spreadSpeed + speedRandomRange);
					((ProjectileSpec)projSpec).setMaxRange(projectileRange);
					
					//the spread speed is carried by the spec, so only the missile's velocity is inherited
					savedVelocity = new Vector2f(missile.getVelocity());
				}
				
				Object proj = ProjectileSpawner.spawnProjectile(
						missile.getSourceShip(), (CombatWeapon) missile.getWeapon(),
						projSpec,
						spawnPos,
						shotAngle,
						savedVelocity);
				// Runs the submunition spec's on-fire effect as if the parent's weapon had fired
				// it.
				if(proj instanceof Missile)
				{
					Missile m = (Missile)proj;
					OnFireEffectPlugin onFire = m.getSpec().getOnFireEffect();
					if (onFire != null)
						onFire.onFire(m, missile.getWeapon(), Global.getCombatEngine());
				}
                if (proj instanceof Missile) {
					Missile m = (Missile)proj;
	
					//guided submunitions go after the same target
	                if (target != null && target instanceof Ship && m.getAI() instanceof GuidedMissileAI)
	                {
	                	((GuidedMissileAI)m.getAI()).setTarget((Ship)target);
	                }
					
					
   	                m.getDamage().setDamage(damage);
	                m.getDamage().setFluxComponent(emp);
	                m.getDamage().setType(damageType);
	                m.setImpact(impact);
	                // Proximity-fuse AIs are told to update after the damage values change.
	                if (m.getAI() instanceof ProximityFuseAI) {
	                    ((ProximityFuseAI) m.getAI()).updateDamage();
	                }
                    // Facing is set toward the target, while the shot angle only decided the spawn
                    // direction and velocity.
                    m.setFacing(angleToTarget);
                    if (missile.getSourceShip() != null) {
                        // With a source ship, hitpoints are scaled by that ship's missile health
                        // bonus; without one, the raw value is used.
                        m.setHitpoints(missile.getSourceShip().getMutableStats().getMissileHealthBonus().computeEffective(hitpoints));
                        m.setMaxHitpoints(missile.getSourceShip().getMutableStats().getMissileHealthBonus().computeEffective(hitpoints));
                    } else {
                        m.setHitpoints(hitpoints);
                        m.setMaxHitpoints(hitpoints);
                    }
                }
				else if(proj instanceof BallisticProjectile) {
					BallisticProjectile b = (BallisticProjectile)proj;
					b.getDamage(null, null).setDamage(damage);
					b.getDamage(null, null).setFluxComponent(emp);
					b.getDamage(null, null).setType(damageType);
                    if (b.getAI() instanceof ProximityFuseAI) {
                        ((ProximityFuseAI) b.getAI()).updateDamage();
                    }
					// Ballistic submunitions are marked as coming from a missile and, unlike rays
					// and plasma, also get hitpoints.
					b.setFromMissile(true);
					b.setHitpoints(hitpoints);
					b.setMaxHitpoints(hitpoints);
				}
				else if(proj instanceof MovingRay) {
					MovingRay b = (MovingRay)proj;
					b.getDamage(null, null).setDamage(damage);
					b.getDamage(null, null).setFluxComponent(emp);
					b.getDamage(null, null).setType(damageType);
                    if (b.getAI() instanceof ProximityFuseAI) {
                        ((ProximityFuseAI) b.getAI()).updateDamage();
                    }
					b.setFromMissile(true);
				}
				else if(proj instanceof PlasmaShot) {
					PlasmaShot b = (PlasmaShot)proj;
					b.getDamage(null, null).setDamage(damage);
					b.getDamage(null, null).setFluxComponent(emp);
					b.getDamage(null, null).setType(damageType);
                    if (b.getAI() instanceof ProximityFuseAI) {
                        ((ProximityFuseAI) b.getAI()).updateDamage();
                    }
                    // Like missiles, plasma shots turn toward the target after spawning.
                    b.setFacing(angleToTarget);
					b.setFromMissile(true);
				}
            }
            return true;
        }
        return false;
    }
    
    /**
     * Draws nothing.
     */
    @Override
    public void render() {
    }


    /**
     * The current target of the steering AI. Can be null.
     */
    @Override
    public CombatEntityAPI getTarget() {
        return steeringAI.getTarget();
    }

    /**
     * Sets the steering AI's current target. Can be null.
     */
    @Override
    public void setTarget(CombatEntityAPI target) {
        steeringAI.setTarget(target);
    }
	
	private enum MirvStage {
		INITIAL_STAGE,
		ACQUIRE_TARGET_AND_PREPARE,
		SEEK_TARGET,
		NO_VALID_TARGETS
	}
	
}
