/*
 * Each advance scans every combat entity from scratch and keeps the best one by isCandidate and
 * isBetter. It then leads that target and sets the fire flag, which shouldFire reports until the
 * next advance or forceOff. Nothing carries over between frames: target, aim point and flag are
 * reset first, so a ship that is gone or is a hulk leaves all three empty.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.CombatWeapon;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * Autofire for one weapon: it takes the nearest enemy its weapon can reach, aims where its shot
 * would meet it, and fires once the line of fire passes through the target there. Point defense
 * weapons take missiles first.
 */
public class DefaultWeaponAI implements AutofireAIPlugin {
	private final CombatWeapon weapon;
	private CombatEntity target;
	private Vector2f aimPoint;
	private boolean shouldFire = false;

	public DefaultWeaponAI(CombatWeapon weapon) {
		this.weapon = weapon;
	}

	public void advance(float amount) {
		Ship ship = weapon.getShip();
		target = null;
		aimPoint = null;
		shouldFire = false;
		if (ship == null || ship.isHulk()) return;
		for (CombatEntity e : CombatEngine.getInstance().getObjects().getList(CombatEntity.class)) {
			if (!isCandidate(e, ship)) continue;
			if (target == null || isBetter(e, target, ship)) target = e;
		}
		if (target == null) return;
		// The lead is worked out from the ship's location with the weapon's projectile speed.
		aimPoint = AITargetUtils.predictIntercept(ship, 1f, target, weapon.getProjectileSpeed(), false);
		float dist = Utils.getDistance(ship.getLocation(), target.getLocation()) - target.getCollisionRadius();
		float off = Utils.getAngleDiff(weapon.getCurrAngle(), Utils.getAngle(ship.getLocation(), aimPoint));
		// The tolerance is the angle the target's radius subtends at its centre: radius 50 at an
		// edge distance of 450 (centre 500) gives atan(50/500), about 5.7 degrees; the max with 1
		// keeps the second argument positive when the ship is inside the radius.
		float tolerance = (float) Math.toDegrees(Math.atan2(target.getCollisionRadius(), Math.max(1f, dist + target.getCollisionRadius())));
		// Both must hold; the range is measured to the target's edge, the aim to the predicted
		// point.
		shouldFire = dist <= weapon.getRange() && off <= tolerance;
	}

	private boolean isCandidate(CombatEntity e, Ship ship) {
		if (e.getOwner() == ship.getOwner() || e.getOwner() == 100 || e.wasRemoved()) return false;
		CollisionClass c = e.getCollisionClass();
		boolean missile = e instanceof Missile;
		// A PD_ONLY weapon considers missiles only, entities that are neither missile nor ship are
		// never taken, and a missile needs the PD or PD_ONLY hint.
		if (weapon.hasAIHint(WeaponAPI.AIHints.PD_ONLY) && !missile) return false;
		if (!missile && !(e instanceof Ship)) return false;
		if (missile && !weapon.hasAIHint(WeaponAPI.AIHints.PD) && !weapon.hasAIHint(WeaponAPI.AIHints.PD_ONLY)) return false;
		if (e instanceof Ship && (((Ship) e).isHulk() || c == CollisionClass.NONE)) return false;
		float dist = Utils.getDistance(ship.getLocation(), e.getLocation()) - e.getCollisionRadius();
		// Besides the edge range, the location must lie at zero distance from the weapon's arc.
		return dist <= weapon.getRange() && weapon.distanceFromArc(e.getLocation()) == 0f;
	}

	/** Point defense prefers missiles; otherwise the nearer one. */
	private boolean isBetter(CombatEntity e, CombatEntity current, Ship ship) {
		boolean pd = weapon.hasAIHint(WeaponAPI.AIHints.PD);
		// Only the PD hint ranks missiles first; a PD_ONLY weapon only ever sees missiles, so it
		// compares by distance, here measured centre to centre, unlike the edge distance used for
		// range.
		if (pd && (e instanceof Missile) != (current instanceof Missile)) return e instanceof Missile;
		return Utils.getDistance(ship.getLocation(), e.getLocation()) < Utils.getDistance(ship.getLocation(), current.getLocation());
	}

	public boolean shouldFire() {
		return shouldFire;
	}

	public void forceOff() {
		shouldFire = false;
	}

	public Vector2f getTarget() {
		return aimPoint;
	}

	public ShipAPI getTargetShip() {
		return target instanceof Ship ? (Ship) target : null;
	}

	public WeaponAPI getWeapon() {
		return weapon;
	}
}
