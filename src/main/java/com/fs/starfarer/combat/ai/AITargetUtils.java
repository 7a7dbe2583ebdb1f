package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.VisualBounds;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.Shield;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.GeometryUtils;

import java.util.Arrays;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Target searches and steering shared by the combat AIs: the nearest enemy of some collision
 * classes, how far a target reaches toward a point, closing speeds, intercept points, and turning
 * an entity onto a heading with ship commands.
 */
public class AITargetUtils {

	/** Hostile to the owner, still in the battle, and not a hulk. */
	private static boolean isValidTarget(CombatEntity entity, int owner) {
		if (entity.getOwner() == owner || entity.wasRemoved()) return false;
		return !(entity instanceof Ship && ((Ship) entity).isHulk());
	}

	private static CombatEntity findNearest(Vector2f point, int owner, float range, List<CollisionClass> classes) {
		CombatEntity best = null;
		float bestDist = Float.MAX_VALUE;
		for (CombatEntity entity : CombatEngine.getInstance().getObjects().getList(CombatEntity.class)) {
			if (!classes.contains(entity.getCollisionClass()) || !isValidTarget(entity, owner)) continue;
			float dist = Utils.getDistance(point, entity.getLocation());
			if (dist - entity.getCollisionRadius() > range || dist >= bestDist) continue;
			best = entity;
			bestDist = dist;
		}
		return best;
	}

	/** The enemy of the owner nearest to the point, among entities of the given classes. */
	public static CombatEntity findTarget(Vector2f point, int owner, CollisionClass... classes) {
		return findNearest(point, owner, Float.MAX_VALUE, Arrays.asList(classes));
	}

	/** The nearest enemy of the first class, in the given order, that has one. */
	public static CombatEntity findTargetPriority(Vector2f point, int owner, CollisionClass... classes) {
		for (CollisionClass c : classes) {
			CombatEntity target = findNearest(point, owner, Float.MAX_VALUE, Arrays.asList(c));
			if (target != null) return target;
		}
		return null;
	}

	/** The nearest enemy whose edge is within the range of the point, or null. */
	public static CombatEntity findNearestTarget(Vector2f point, int owner, float range, CollisionClass[] classes) {
		return findNearest(point, owner, range, Arrays.asList(classes));
	}

	/**
	 * The source ship's own target, if it is alive, hostile and within the range, and a fighter
	 * only if fighters are allowed; else null.
	 */
	public static Ship findShipTarget(Ship source, boolean allowFighters, float range) {
		Ship target = source.getShipTarget();
		if (target == null || !isValidTarget(target, source.getOwner())) return null;
		if (target.isFighter() && !allowFighters) return null;
		if (Utils.getDistance(source.getLocation(), target.getLocation()) - target.getCollisionRadius() > range) return null;
		return target;
	}

	/** The enemy ship, not a fighter, nearest to the source within the range, or null. */
	public static Ship findShipTargetFallback(Ship source, float range) {
		return (Ship) findNearest(source.getLocation(), source.getOwner(), range, Arrays.asList(CollisionClass.SHIP));
	}

	/**
	 * How far the target reaches from its centre toward the point: to its shield when the shield
	 * counts and is up facing the point, else to its outline, else its collision radius.
	 */
	public static float getEdgeDistance(Vector2f point, CombatEntity target, boolean includeShield) {
		if (includeShield && target.getShield() instanceof Shield) {
			Shield shield = (Shield) target.getShield();
			if (shield.isOn() && shield.getRadius() > 0 && shield.isWithinArc(point)) return shield.getRadius();
		}
		VisualBounds bounds = target instanceof BaseEntity ? ((BaseEntity) target).getExactBounds() : null;
		if (bounds == null) return target.getCollisionRadius();
		float best = 0f;
		for (VisualBounds.Segment seg : bounds.getSegments()) {
			Vector2f hit = GeometryUtils.intersectSegments(target.getLocation(), point, seg.p1, seg.p2);
			if (hit != null) best = Math.max(best, Utils.getDistance(target.getLocation(), hit));
		}
		return best > 0 ? best : target.getCollisionRadius();
	}

	/** How fast the target closes on a point moving at the velocity; negative when it draws away. */
	public static float getClosingSpeed(CombatEntity target, Vector2f location, Vector2f velocity) {
		Vector2f toPoint = Utils.getDirection(target.getLocation(), location);
		Vector2f relative = Vector2f.sub(target.getVelocity(), velocity, new Vector2f());
		return Vector2f.dot(relative, toPoint);
	}

	public static Vector2f predictIntercept(CombatEntity shooter, float leadMult, CombatEntity target, float speed) {
		return predictIntercept(shooter, leadMult, target, speed, false);
	}

	/**
	 * Where to aim for a shot at the speed to meet the target: the target's location moved along
	 * its velocity (relative to the shooter's when asked) for the flight time, times the lead
	 * multiplier. A speed of 0 or less, or a target that cannot be caught, gives its location.
	 */
	public static Vector2f predictIntercept(CombatEntity shooter, float leadMult, CombatEntity target, float speed,
			boolean relativeToShooter) {
		Vector2f result = new Vector2f(target.getLocation());
		if (speed <= 0) return result;
		Vector2f vel = new Vector2f(target.getVelocity());
		if (relativeToShooter) Vector2f.sub(vel, shooter.getVelocity(), vel);
		Vector2f d = Vector2f.sub(target.getLocation(), shooter.getLocation(), new Vector2f());
		// |d + v t| = speed t
		float a = vel.lengthSquared() - speed * speed;
		float b = 2 * Vector2f.dot(d, vel);
		float c = d.lengthSquared();
		float t;
		if (Math.abs(a) < 1e-6f) {
			t = b < 0 ? -c / b : -1;
		} else {
			float disc = b * b - 4 * a * c;
			if (disc < 0) return result;
			float root = (float) Math.sqrt(disc);
			float t1 = (-b - root) / (2 * a), t2 = (-b + root) / (2 * a);
			t = Math.min(t1, t2) > 0 ? Math.min(t1, t2) : Math.max(t1, t2);
		}
		if (t <= 0) return result;
		result.x += vel.x * t * leadMult;
		result.y += vel.y * t * leadMult;
		return result;
	}

	/**
	 * Turns the entity toward the heading plus the offset: it turns the short way, and eases off
	 * when its turn would carry it past the heading before it can stop; within the tolerance it
	 * gives no turn.
	 */
	public static void steer(ShipController entity, float offset, float heading, float tolerance) {
		float delta = Utils.getAngleDelta(entity.getFacing(), heading + offset);
		float angVel = entity.getAngularVelocity();
		float decel = entity.getEngineController().getTurnDeceleration();
		// the turn it takes to stop at the current turn rate
		float stopping = decel > 0 ? angVel * Math.abs(angVel) / (2 * decel) : 0f;
		if (Math.abs(delta) <= tolerance && Math.abs(stopping) <= tolerance) return;
		if (delta - stopping > 0) {
			entity.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_LEFT, null));
		} else if (delta - stopping < 0) {
			entity.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_RIGHT, null));
		}
	}
}
