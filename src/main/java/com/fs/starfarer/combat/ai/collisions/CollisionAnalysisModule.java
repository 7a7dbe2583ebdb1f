/*
 * Each frame the owner calls advance to clear the last frame's candidates and headings, then
 * offers candidates, and the maneuver sets the steering heading. updateAvoidance then tests every
 * kept obstacle and candidate and keeps the earliest hit. Obstacles persist across frames in
 * insertion order; candidates last one frame. The collision and escape vectors are not cleared by
 * advance and hold the result of the last updateAvoidance.
 */
package com.fs.starfarer.combat.ai.collisions;

import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

/**
 * Works out where a ship should head. A maneuver sets the heading it wants; the module looks at
 * the obstacles it keeps and the bodies offered this frame, and when one will come within the
 * two bodies' radii plus a margin inside the collision distance, it heads off to the side of it
 * instead, on the side nearer the wanted heading.
 */
public class CollisionAnalysisModule {
	/** Room left between the two bodies when passing. */
	private static final float MARGIN = 50f;

	private final Ship ship;
	private final Maneuver.ManeuverHost host;
	/**
	 * A set, so adding an obstacle twice keeps one entry; insertion order decides ties in
	 * updateAvoidance.
	 */
	private final Set<CombatEntity> obstacles = new LinkedHashSet<CombatEntity>();
	/**
	 * May hold duplicates, but never the owning ship.
	 */
	private final List<CombatEntity> candidates = new ArrayList<CombatEntity>();
	/**
	 * Starts unbounded, so until it is set, every body passes the distance filter.
	 */
	private float collisionDistance = Float.MAX_VALUE;
	private CombatEntity collisionTarget;
	/**
	 * Null means no heading; the getters unbox these Floats, so check the has-methods first.
	 */
	private Float avoidanceHeading;
	private Float steeringHeading;
	private Vector2f collisionVector;
	private Vector2f escapeVector;

	public CollisionAnalysisModule(Ship ship, Maneuver.ManeuverHost host) {
		this.ship = ship;
		this.host = host;
	}

	/** Kept until removed, and always looked at. */
	public void addObstacle(CombatEntity obstacle) {
		obstacles.add(obstacle);
	}

	public void removeObstacle(CombatEntity obstacle) {
		obstacles.remove(obstacle);
	}

	/** Looked at this frame only. */
	public void addCollisionCandidate(CombatEntity candidate) {
		if (candidate != ship) candidates.add(candidate);
	}

	/** How far ahead collisions count. */
	public void setCollisionDistance(float collisionDistance) {
		this.collisionDistance = collisionDistance;
	}

	/** Starts a frame: the bodies offered and the headings of the last frame are dropped. */
	public void advance(float amount) {
		// The steering heading is dropped too, so the maneuver must set it again each frame before
		// updateAvoidance.
		candidates.clear();
		collisionTarget = null;
		avoidanceHeading = null;
		steeringHeading = null;
	}

	public boolean hasCollisionTarget() {
		// True whenever anything is held to test, not when a body is on course; getCollisionTarget
		// says whether one was found.
		return !candidates.isEmpty() || !obstacles.isEmpty();
	}

	/**
	 * Whether the two bodies, moving as they do, come within their radii and the margin inside
	 * the collision distance: a hit at the time of closest approach, else a miss.
	 */
	private CollisionResult test(CollisionBody own, CollisionBody other) {
		Vector2f d = Vector2f.sub(other.getPosition(), own.getPosition(), new Vector2f());
		// A cheap filter on the current gap to the other body's edge only; neither the own radius
		// nor the time of approach counts here.
		if (d.length() - other.getRadius() > collisionDistance) return new CollisionResult(other, CollisionResult.MISS, 0f);
		// v is the own velocity relative to the other, so d minus v times t is the gap at time t.
		Vector2f v = Vector2f.sub(own.getVelocity(), other.getVelocity(), new Vector2f());
		float speed2 = v.lengthSquared();
		// time of closest approach along the relative motion, now if not closing
		float t = speed2 > 0 ? Math.max(0f, Vector2f.dot(d, v) / speed2) : 0f;
		// Example: d of (100, 0) and v of (10, 0) give t = 10 and a closest gap of 0, a hit; with
		// v of (-10, 0), t is 0 and the gap stays 100, a hit only if the two radii sum to more
		// than 50.
		Vector2f closest = new Vector2f(d.x - v.x * t, d.y - v.y * t);
		boolean hit = closest.length() < own.getRadius() + other.getRadius() + MARGIN;
		return new CollisionResult(other, hit ? CollisionResult.HIT : CollisionResult.MISS, t);
	}

	/** Finds the body that will come closest soonest, and the heading that passes it. */
	public void updateAvoidance() {
		avoidanceHeading = null;
		collisionTarget = null;
		CollisionBody own = new CollisionBody(ship, ship.getLocation(), ship.getVelocity(), ship.getCollisionRadius(), ship.getMass());
		CollisionResult first = null;
		List<CombatEntity> all = new ArrayList<CombatEntity>(obstacles);
		all.addAll(candidates);
		// Obstacles come first, so on equal times an obstacle wins over a candidate.
		for (CombatEntity other : all) {
			// Removed bodies are skipped, but obstacles stay in the set until removeObstacle is
			// called.
			if (other.wasRemoved()) continue;
			CollisionResult result = test(own, new CollisionBody(other, other.getLocation(), other.getVelocity(), other.getCollisionRadius(), other.getMass()));
			// Only hits count; among them the smallest time wins, and strict less-than keeps the
			// earlier entry on a tie.
			if (result.isHit() && (first == null || result.getTime() < first.getTime())) first = result;
		}
		if (first == null) {
			// With no hit, both vectors are cleared here, since advance leaves them alone.
			collisionVector = null;
			escapeVector = null;
			return;
		}
		// The entity that the winning body was built from.
		collisionTarget = (CombatEntity) first.getData().getOwner();
		collisionVector = Utils.getDirection(ship.getLocation(), collisionTarget.getLocation());
		escapeVector = new Vector2f(-collisionVector.x, -collisionVector.y);
		float toTarget = Utils.getAngle(collisionVector);
		// Falls back to the current facing when no maneuver set a heading this frame.
		float wanted = steeringHeading != null ? steeringHeading : ship.getFacing();
		// Perpendicular to the line to the body, on the side chosen by the sign of the delta
		// toward the wanted heading, with zero choosing +90; with the body at 10 degrees the
		// result is 100 or -80, and it is not wrapped into a range.
		avoidanceHeading = toTarget + (Utils.getAngleDelta(toTarget, wanted) >= 0 ? 90f : -90f);
	}

	public boolean hasAvoidanceHeading() {
		return avoidanceHeading != null;
	}

	public float getAvoidanceHeading() {
		// Unboxes the Float; valid only when hasAvoidanceHeading is true.
		return avoidanceHeading;
	}

	/** The heading the maneuver wants this frame. */
	public void setSteeringHeading(float heading) {
		steeringHeading = heading;
	}

	public boolean hasSteeringHeading() {
		return steeringHeading != null;
	}

	public float getSteeringHeading() {
		// Unboxes the Float; valid only when hasSteeringHeading is true.
		return steeringHeading;
	}

	/** Toward the body it is avoiding; null when the last check found none. */
	public Vector2f getCollisionVector() {
		return collisionVector;
	}

	/** Away from the body it is avoiding; null when the last check found none. */
	public Vector2f getEscapeVector() {
		return escapeVector;
	}

	public CombatEntity getCollisionTarget() {
		return collisionTarget;
	}
}
