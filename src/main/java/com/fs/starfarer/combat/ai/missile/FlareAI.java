/*
 * Acts as a decoy: it flies in a fixed turning arc and, each time its short interval elapses,
 * tries to make nearby enemy guided missiles retarget onto itself. Candidates come from the
 * missile AI grid in a box twice the range wide, then pass an exact distance check. A missile that
 * resists one roll goes into the immune set and is skipped for as long as this flare exists.
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.util.IntervalTracker;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;

public class FlareAI implements AI, MissileAIPlugin {
	
	private Missile missile;
	private IntervalTracker tracker = new IntervalTracker(0.05f, 0.1f);
	private float turnBias = 0;
	private float range;
	private float chance;
	private Set<CombatEntity> immune = new HashSet<CombatEntity>();

	public FlareAI(Missile missile) {
		this.missile = missile;
		
		turnBias = (float) Math.random();
		
		// Throws RuntimeException at construction if effectRange or effectChance is missing from
		// the behavior params.
		try {
			range = (float) missile.getSpec().getBehaviorSpec().getParams().getDouble("effectRange");
			chance = (float) missile.getSpec().getBehaviorSpec().getParams().getDouble("effectChance");
		} catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}
	

	@Override
	public void advance(float amount) {
		if (missile.isFizzling()) return;
		
		missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
		// turnBias is drawn once, so each flare keeps turning the same way for its whole life.
		if (turnBias > 0.5f) {
			missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_LEFT, null));
		} else {
			missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_RIGHT, null));
		}
		
		tracker.advance(amount);
		// Acceleration and turning happen every frame, but the lure scan runs only when the
		// tracker interval elapses.
		if (!tracker.intervalElapsed()) return;
		
		int owner = missile.getOwner();
		Iterator iter = 
				CombatEngine.getInstance().getAiGridMissiles().getCheckIterator(missile.getLocation(), range * 2f, range * 2f);
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (!(obj instanceof Missile)) continue;
			Missile other = (Missile) obj;
			
			if (other.getOwner() == owner) continue;
			
			if (other.getOwner() == 100) continue;
			
			if (other.isFlare()) continue;
			
			// Skips missiles whose spec hides the target indicator, but a missile with no spec
			// stays a candidate.
			if (other.getSpec() != null && !other.getSpec().isRenderTargetIndicator()) continue;
			
			if (Utils.getDistance(missile.getLocation(), other.getLocation()) > range) continue;
			if (immune.contains(other)) continue; 
			
			// Only missiles whose AI implements GuidedMissileAI can be redirected.
			if (!(other.getAI() instanceof GuidedMissileAI)) continue;
			
			// missiles that resist once stay immune to this flare
			if ((float) Math.random() > chance || other.getECCMChance() > Math.random()) {
				// The capture odds multiply. With chance 0.4 and ECCM 0.25, capture needs the
				// first draw to be at most 0.4 and the second to be at least 0.25, which gives 0.4
				// × 0.75 = 0.3.
				immune.add(other);
				continue;
			}
			
			GuidedMissileAI ai = (GuidedMissileAI) other.getAI();
			// A missile already chasing this flare that passes again simply gets the same target
			// set once more.
			ai.setTarget(missile);
		}
	}
	
	public void render() {}

}
