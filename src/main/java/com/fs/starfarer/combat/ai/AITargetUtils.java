package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.ShipAPI;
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
	/** A side of a ship's facing: positive is counter-clockwise, to its left. */
	public static enum Side {
		POSITIVE,
		NEGATIVE,
	}

	/** A target picked for a ship, and the side to come at it from, as computeDesiredAngle gives it. */
	public static class TargetPick {
		private final Ship target;
		private final float angle;

		public TargetPick(Ship target, float angle) {
			this.target = target;
			this.angle = angle;
		}

		public Ship getTarget() {
			return target;
		}

		public float getAngle() {
			return angle;
		}
	}

	/**
	 * Which other ships count: at least the minimum hull size, allies and enemies as asked, and
	 * fighters only if asked.
	 */
	public static class ShipFilter {
		private final ShipAPI.HullSize minSize;
		private final boolean allies;
		private final boolean enemies;
		private final boolean fighters;

		public ShipFilter(ShipAPI.HullSize minSize, boolean allies, boolean enemies, boolean fighters) {
			this.minSize = minSize;
			this.allies = allies;
			this.enemies = enemies;
			this.fighters = fighters;
		}

		/** Whether the other ship counts for the ship looking from the point. */
		public boolean accept(Ship ship, Vector2f point, Ship other) {
			if (other == ship || other.wasRemoved()) return false;
			if (other.isFighter() && !fighters) return false;
			if (minSize != null && other.getHullSize().ordinal() < minSize.ordinal()) return false;
			return other.getOwner() == ship.getOwner() ? allies : enemies;
		}
	}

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

	/** The enemy ship nearest to the ship within the range, fighters included, or null. */
	public static Ship findTarget(Ship ship, float range) {
		return (Ship) findNearest(ship.getLocation(), ship.getOwner(), range, Arrays.asList(CollisionClass.SHIP, CollisionClass.FIGHTER));
	}

	/**
	 * The enemy ship nearest to the ship on the side of its facing, not a fighter if only ships
	 * are wanted, and passing the filter if there is one; null when there is none.
	 */
	public static TargetPick pickTargetOnSide(Ship ship, Side side, boolean shipsOnly, ShipFilter filter) {
		Ship best = null;
		float bestDist = Float.MAX_VALUE;
		for (Ship other : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			if (!isValidTarget(other, ship.getOwner()) || (shipsOnly && other.isFighter())) continue;
			if (filter != null && !filter.accept(ship, ship.getLocation(), other)) continue;
			float delta = Utils.getSignedAngleToTarget(ship.getFacing(), ship.getLocation(), other.getLocation());
			if (side == Side.POSITIVE ? delta <= 0 : delta >= 0) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (dist < bestDist) {
				best = other;
				bestDist = dist;
			}
		}
		return best == null ? null : new TargetPick(best, computeDesiredAngle(ship, best));
	}

	/** Whether another ship, not a fighter, would overlap the ship if it stood at the point. */
	public static boolean isPositionBlocked(Ship ship, Vector2f point) {
		for (Ship other : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			if (other == ship || other.isFighter() || other.wasRemoved()) continue;
			if (Utils.getDistance(point, other.getLocation()) < ship.getCollisionRadius() + other.getCollisionRadius()) return true;
		}
		return false;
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
		// no time to lead, or a shot too fast to need it
		if (!(t > 0)) return result;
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

	/**
	 * Thrusts so the velocity heads along the heading at the speed, capped by the top speed:
	 * forward or back along the facing and strafing across it, whichever the difference needs.
	 */
	public static void moveTowardsHeading(ShipController entity, float heading, float speed) {
		Vector2f desired = Utils.getUnitVector(heading);
		desired.scale(Math.min(speed, entity.getEngineController().getEffectiveMaxSpeed()));
		Vector2f diff = Vector2f.sub(desired, entity.getVelocity(), new Vector2f());
		if (diff.length() < 1f) return;
		Vector2f forward = Utils.getUnitVector(entity.getFacing());
		float along = Vector2f.dot(diff, forward);
		float across = Vector2f.dot(diff, Utils.perpendicular(forward));
		if (along > 1f) {
			entity.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
		} else if (along < -1f) {
			entity.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE_BACKWARDS, null));
		}
		if (across > 1f) {
			entity.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.STRAFE_LEFT, null));
		} else if (across < -1f) {
			entity.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.STRAFE_RIGHT, null));
		}
	}

	/** The nearest enemy ship, not a fighter, and the side to come at it from; null when none. */
	public static TargetPick pickTarget(Ship ship) {
		Ship target = findShipTargetFallback(ship, Float.MAX_VALUE);
		return target == null ? null : new TargetPick(target, computeDesiredAngle(ship, target));
	}

	/**
	 * How far round the target the ship sits from its nose, in quarter turns from -1 to 1: 0 dead
	 * ahead of it, 1 or -1 abeam or behind on its left or right.
	 */
	public static float computeDesiredAngle(Ship ship, Ship target) {
		float bearing = Utils.getAngle(target.getLocation(), ship.getLocation());
		return Math.max(-1f, Math.min(1f, Utils.getAngleDelta(target.getFacing(), bearing) / 90f));
	}

	/** A ship does not ram a target its own size or bigger; fighters ram nothing. */
	public static boolean shouldAvoid(Ship ship, Ship target) {
		return !ship.isFighter() && target.getHullSize().ordinal() >= ship.getHullSize().ordinal();
	}

	/**
	 * Where to come at the target from: on the line from it to the ship, at the range, or at
	 * three quarters of it when pressing the attack; the target itself when the range is
	 * unbounded or the ship is already closer.
	 */
	public static Vector2f computeApproachPoint(Ship ship, Ship target, float range, boolean attacking) {
		float dist = Utils.getDistance(target.getLocation(), ship.getLocation());
		float want = attacking ? range * 0.75f : range;
		if (range == Float.MAX_VALUE || want >= dist) return new Vector2f(target.getLocation());
		Vector2f dir = Utils.getDirection(target.getLocation(), ship.getLocation());
		return new Vector2f(target.getLocation().x + dir.x * want, target.getLocation().y + dir.y * want);
	}

	/** The distance from the ship to the point, from its edge rather than its centre if asked. */
	public static float getDistanceTo(Ship ship, Vector2f point, boolean fromEdge) {
		float dist = Utils.getDistance(ship.getLocation(), point);
		return fromEdge ? dist - ship.getCollisionRadius() : dist;
	}

	/** How hard the ship would hit the other: the speed at which the two close, none if they part. */
	public static float estimateImpact(Ship ship, CombatEntity other) {
		return Math.max(0f, getClosingSpeed(other, ship.getLocation(), ship.getVelocity()));
	}

	/**
	 * The share of a burst fired along the line from the origin to the destination that would
	 * hit the target: where the target will be when the shots arrive, sampled over the burst,
	 * counting the times the line passes through it within the range. 0 without a target.
	 */
	public static float getAimFraction(Ship ship, Ship target, Vector2f origin, Vector2f dest, float speed,
			float burstDuration, float range) {
		if (target == null) return 0f;
		int samples = 5, hits = 0;
		for (int i = 0; i < samples; i++) {
			float t = burstDuration * i / (samples - 1);
			float flight = speed > 0 && speed < Float.MAX_VALUE ? Utils.getDistance(origin, target.getLocation()) / speed : 0f;
			Vector2f at = new Vector2f(target.getLocation().x + target.getVelocity().x * (t + flight),
					target.getLocation().y + target.getVelocity().y * (t + flight));
			if (Utils.getDistance(origin, at) - target.getCollisionRadius() > range) continue;
			boolean ahead = Vector2f.dot(Vector2f.sub(at, origin, null), Vector2f.sub(dest, origin, null)) > 0;
			if (ahead && GeometryUtils.distanceToLine(origin, dest, at) <= target.getCollisionRadius()) hits++;
		}
		return hits / (float) samples;
	}

	/**
	 * How fast two moving points close on each other, positive when they draw together: the first
	 * point's velocity relative to the second's, along the line from the first to the second.
	 */
	public static float getClosingSpeed(Vector2f location, Vector2f otherLocation, Vector2f velocity, Vector2f otherVelocity) {
		Vector2f toOther = Utils.getDirection(location, otherLocation);
		Vector2f relative = Vector2f.sub(velocity, otherVelocity, new Vector2f());
		return Vector2f.dot(relative, toOther);
	}

	/** The ship's AI when it takes battle-group orders, or null. */
	public static Orderable getOrderable(Ship ship) {
		if (ship.getAI() instanceof Orderable) return (Orderable) ship.getAI();
		return null;
	}

	/** The nearest other ship of the same side that is not a hulk or a fighter, or null. */
	public static Ship findAlly(Ship ship) {
		Ship best = null;
		float bestDist = Float.MAX_VALUE;
		for (Ship other : CombatEngine.getInstance().getObjects().getList(Ship.class)) {
			if (other == ship || other.getOwner() != ship.getOwner() || other.isHulk() || other.isFighter()) continue;
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (dist < bestDist) {
				best = other;
				bestDist = dist;
			}
		}
		return best;
	}

	/** Both ships fight on the same side. */
	public static boolean areAllied(Ship a, Ship b) {
		return a.getOwner() == b.getOwner();
	}
}
