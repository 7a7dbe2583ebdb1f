/*
 * Runs a flare that spins toward a target missile and lures enemy guided missiles onto itself.
 * Steering starts once elapsed reaches 0.5 seconds. The lure scan runs on each tracker interval
 * from launch onward, and target refresh joins it once steering has started. effectRange and
 * effectChance are read from the behavior params, and a missing key makes the constructor throw.
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandType;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.lwjgl.util.vector.Vector2f;

public class SeekerFlareAI implements AI, MissileAIPlugin {
	private Missile missile;
	private IntervalTracker tracker = new IntervalTracker(0.05f, 0.1f);
	
	/**
	 * turnBias is drawn once in [0, 1): above 0.5 the flare always adds a left turn, otherwise a
	 * right turn, so each flare keeps spinning one way.
	 */
	private float turnBias;
	private float range;
	private float chance;
	
	private Set<CombatEntity> immune = new HashSet<CombatEntity>();
	public SeekerFlareAI(Missile missile) {
		this.missile = missile;
		turnBias = (float) Math.random();
		// elapsed starts in (-0.5, 0], so steering begins 0.5 to 1.0 seconds after launch. For
		// example, a roll of 0.4 gives -0.2, and steering starts at 0.7 seconds.
		elapsed = -(float) Math.random() * 0.5f;
		
		try {
			range = (float) missile.getSpec().getBehaviorSpec().getParams().getDouble("effectRange");
			chance = (float) missile.getSpec().getBehaviorSpec().getParams().getDouble("effectChance");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	private float elapsed = 0f;
	private CombatEntity target;
	public void advance(float amount) {
		if (missile.isFizzling()) return;
		
		elapsed += amount;
		if (elapsed >= 0.5f) {
		
			if (!isTargetValid()) {
				missile.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
				if (turnBias > 0.5f) missile.giveCommand(new ShipCommand(ShipCommandType.TURN_LEFT, null));
				else missile.giveCommand(new ShipCommand(ShipCommandType.TURN_RIGHT, null));
				
			} else {
				// The flare aims at a predicted intercept point and then still adds its bias turn,
				// so it weaves instead of flying straight in.
				Vector2f pt = AITargetUtils.predictIntercept(missile, 1.5f, target, 50);
				AITargetUtils.steer(missile, 0, Utils.getAngle(missile.getLocation(), pt), 0);
				
				if (turnBias > 0.5f) missile.giveCommand(new ShipCommand(ShipCommandType.TURN_LEFT, null));
				else missile.giveCommand(new ShipCommand(ShipCommandType.TURN_RIGHT, null));
				
				
				missile.getEngineController().getEngineGlow().update();
			}
		}
		
		
		tracker.advance(amount);
		if (tracker.intervalElapsed()) {
			
			if (elapsed >= 0.5f) {
				acquireNewTargetIfNeeded();
			}
			
			int owner = missile.getOwner();
			// The grid query returns candidates from a box around the flare. The exact distance
			// check below drops the ones outside the range circle.
			Iterator iter = CombatEngine.getInstance().getAiGridMissiles().getCheckIterator(
							missile.getLocation(), range * 2, range * 2);
			
			while (iter.hasNext()) {
				Object o = iter.next();
				if (!(o instanceof Missile)) continue;
				
				Missile other = (Missile) o;
				if (other.getOwner() == owner || other.getOwner() == 100 || other.isFlare() || 
						(other.getSpec() != null && !other.getSpec().isRenderTargetIndicator())) continue;
				
				if (Utils.getDistance(missile.getLocation(), other.getLocation()) > range) continue;
				if (immune.contains(other)) continue;
				
				if (!(other.getAI() instanceof GuidedMissileAI)) continue;
				
				// missiles that resist the lure once are never checked again
				if (((float) Math.random() > chance) || other.getECCMChance() > (float) Math.random()) {
					// A missile is lured only if both rolls pass. With effectChance 0.3 and an
					// ECCM chance of 0.5, that is 0.3 × 0.5 = 15% on its first eligible check.
					immune.add(other);
					continue;
				}
					
				((GuidedMissileAI) other.getAI()).setTarget(missile);
			}
		}
	}
	
	/**
	 * A target counts only if it is non-null, is not a phased or hulked ship, is still in the
	 * engine's object list and belongs to another owner.
	 */
	private boolean isTargetValid() {
		if (target == null) return false;
		if (target instanceof Ship && ((Ship) target).isPhased()) return false;
		
		List<CombatEntity> entities = CombatEngine.getInstance().getObjects().getList(CombatEntity.class);
		if (target != null && target instanceof Ship && ((Ship) target).isHulk()) return false;
		if (target != null && entities.contains(target) && target.getOwner() != missile.getOwner()) return true;
		
		return false;
	}
	

	/**
	 * Replaces the target on every refresh. A null result sends the flare back into its circling
	 * branch.
	 */
	private void acquireNewTargetIfNeeded() {
		target = AITargetUtils.findTarget(missile.getLocation(), missile.getOwner(),
				new CollisionClass[] {CollisionClass.MISSILE_FF, CollisionClass.MISSILE_NO_FF});
	}
	
	
	public CombatEntity getTarget() {
		return target;
	}
	
	public void setTarget(CombatEntity target) {
		this.target = target;
	}
	
	public void render() {
	}
	
	
}
