/*
 * Guides a missile by turning against the rate at which the target's bearing drifts from the
 * missile's velocity direction, thrusting constantly while it has a target. The target comes from
 * the source ship in the two-argument constructor, or from a search whenever the current one is
 * invalid. After one failed search noTargets blocks further searches, and the missile gets no
 * commands until a target is set.
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandType;
import com.fs.starfarer.prototype.Utils;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class MissileAISidewinder implements AI, GuidedMissileAI
{
	private Missile		missile;
	private Vector2f	targetPoint;
	private float		launchAngle;
	private CombatEntity	target;
	private float		timeSpent		= 0;
	private float		timeAlotted		= 0;
	/**
	 * Set after a failed search and never cleared here; only setTarget can restart guidance.
	 */
	private boolean 	noTargets		= false;
	/**
	 * Starts at 0, so the first rate computed can be large.
	 */
	private float		prevAngleDiff	= 0;

	public MissileAISidewinder(Missile m)
	{
		super();
		missile = m;
	}

	public MissileAISidewinder(Missile m, Vector2f point)
	{
		missile = m;
		targetPoint = point;
		target = m.getSourceShip().getShipTarget();
	}

	public void advance(float deltatime)
	{
		if (missile.isFizzling())
			return;
		if (!noTargets && !isTargetValid()) {
			findTarget();
		}
		if (target != null) {
			seekTarget(deltatime);
		}
	}

	private void seekTarget(float deltatime)
	{

		float velocityAngle = Utils.getAngle(missile.getVelocity());
		// Signed bearing of the target relative to the velocity direction, in degrees.
		float diff = Utils.getAngleToTarget(velocityAngle, missile.getLocation(), target.getLocation())
				* Utils.getTurnDirection(velocityAngle, missile.getLocation(), target.getLocation());
		// turn against the rate at which the target drifts off the velocity line
		float dAng = (diff - prevAngleDiff) / deltatime;

		prevAngleDiff = diff;
		// The threshold is 2 degrees per second. Example: diff moving from 10 to 10.1 over 0.02 s
		// gives 5, so the missile turns left.
		if (dAng > 2) {
			missile.giveCommand(new ShipCommand(ShipCommandType.TURN_LEFT, null));
		} else if (dAng < -2) {
			missile.giveCommand(new ShipCommand(ShipCommandType.TURN_RIGHT, null));
		}
		missile.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
	}

	private void findTarget()
	{
		if (!isTargetValid()) {
			if (targetPoint != null) {
				// Frigate sources search fighters before ships; larger ships search ships first.
				if (missile.getSourceShip().isFrigate()) {
					target = AITargetUtils.findTargetPriority(targetPoint, missile.getOwner(), CollisionClass.FIGHTER,
																CollisionClass.SHIP, CollisionClass.PROJECTILE_NO_FF);
				} else {
					target = AITargetUtils.findTargetPriority(targetPoint, missile.getOwner(), CollisionClass.SHIP, CollisionClass.FIGHTER,
																CollisionClass.PROJECTILE_NO_FF);
				}
			} else {
				// Without an aim point, the plain search centres on the missile.
				target = AITargetUtils.findTarget(missile.getLocation(), missile.getOwner(), CollisionClass.SHIP, CollisionClass.FIGHTER, CollisionClass.PROJECTILE_NO_FF);
			}
		}
		if (!isTargetValid()) {
			noTargets = true;
			target = null;
			return;
		}
	}

	public void setTargetPoint(Vector2f targetPoint)
	{
		this.targetPoint = targetPoint;
	}

	public void setTarget(Ship target)
	{
		this.target = target;
	}

	public void setLaunchAngle(float launchAngle)
	{
		this.launchAngle = launchAngle;
	}

	private boolean isTargetValid() {
		if (target == null) return false;
		// A phased ship counts as valid without the list, hulk or owner checks.
		if (target instanceof Ship && ((Ship) target).isPhased()) return true;
		// A target counts only while it is in the engine's object list and on the other side.
		List list = CombatEngine.getInstance().getObjects().getList(CombatEntity.class);
		if (target != null && target instanceof Ship && ((Ship) target).isHulk()) return false;
		return target != null && list.contains(target) && target.getOwner() != missile.getOwner();
	}

	public void render()
	{
	}

	@Override
	public CombatEntityAPI getTarget() {
		if (isTargetValid()) return target;
		return null;
	}
	
	@Override
	public void setTarget(CombatEntityAPI target) {
		this.target = (CombatEntity) target;
	}
}
