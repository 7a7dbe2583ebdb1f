/*
 * Contract for a movement behaviour run under a time budget by ManeuverQueue. The queue calls
 * advance each frame, reset through applyCurrent, and getValue, getDistance and getTarget through
 * its accessors. ManeuverHost is the view of the owning ship AI that a maneuver can query,
 * covering targeting, ranges, AI flags, and the flocking and attack modules.
 */
package com.fs.starfarer.combat.ai.movement.maneuvers;

import com.fs.starfarer.api.combat.ShipAIConfig;
import com.fs.starfarer.api.combat.ShipwideAIFlags;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.ai.EvaluationData;
import com.fs.starfarer.combat.ai.FormationMover;
import com.fs.starfarer.combat.ai.ShipAIContext;
import com.fs.starfarer.combat.ai.attack.AttackAIModule;
import com.fs.starfarer.combat.ai.attack.AttackingGroup;
import com.fs.starfarer.combat.ai.attack.WeaponGroupEvaluation;
import com.fs.starfarer.combat.ai.movement.FlockingAI;
import com.fs.starfarer.combat.systems.WeaponGroup;

import org.lwjgl.util.vector.Vector2f;

public interface Maneuver {
	
	/**
	 * Float.MAX_VALUE serves as the no-limit value, matching the sentinel the queue returns when
	 * it has no current maneuver.
	 */
	public static final float UNLIMITED = Float.MAX_VALUE;
	
	public interface ManeuverHost {
		public void cancelCurrentManeuver();
		public AttackingGroup getAttackingGroup();
		public WeaponGroupEvaluation getEvaluationFor(WeaponGroup group);
		public boolean doesShipVelocityMatterForAim();
		float getCollisionRadius();
		Vector2f getLocation();
		boolean isFighter();
		boolean keepTarget();
		float getMaxFiringRange();
		float getOptimalNonMissileRange();
		void setMaxTargetRange(float range);
		ShipwideAIFlags getAIFlags();
		ShipAIContext getThreatEvaluator();
		AttackAIModule getAttackAI();
		FlockingAI getFlockingAI();
		FormationMover getShieldAI();
		EvaluationData getEval();
		ShipAIConfig getConfig();
	}
	
	public void advance(float amount);
	public boolean isDone();
	public void reset();
	public float getValue();
	public float getDistance();
	public CombatEntity getTarget();
}
