/*
 * Runs collision detection once per frame over every combat entity in the repository. It first
 * advances the four handlers. It then clips each beam to the nearest eligible body and lets the
 * ray handler damage it there. After that it tests every unordered pair of non-beam entities for
 * overlapping collision circles. For each overlapping pair, handlerFor picks a handler from the
 * two collision classes and owners, or none; the contact point is computed, both sides are told
 * before and after if they are CollidableEntity, and the handler resolves the hit, while ghosts
 * and removed entities are skipped throughout.
 */
package com.fs.starfarer.combat.collision;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.BeamEntityAPI;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.physics.CollisionHandler;
import com.fs.starfarer.prototype.Geometry;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.container.repo.ObjectRepository;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * Finds the bodies that touch this frame and hands each pair to the handler for their collision
 * classes: beams to the ray handler, shots, missiles, explosions and stars to the projectile
 * handler, ships to the momentum handler, and asteroids and what the others pass on to the
 * fallback, the bounce handler.
 */
public class CollisionChecker {
	private RayCollisionHandler rayHandler = new RayCollisionHandler();
	private ProjectileCollisionHandler projectileHandler = new ProjectileCollisionHandler();
	private MomentumCollisionHandler momentumHandler = new MomentumCollisionHandler();
	/**
	 * Handles every pair that involves an asteroid and no damager; getFallbackHandler exposes it.
	 */
	private BounceCollisionHandler fallbackHandler = new BounceCollisionHandler();

	public CollisionHandler getFallbackHandler() {
		return fallbackHandler;
	}

	/**
	 * Only these three classes count as solid: damagers hit only them, and only they can bounce
	 * off one another.
	 */
	private static boolean isBody(CollisionClass c) {
		return c == CollisionClass.SHIP || c == CollisionClass.FIGHTER || c == CollisionClass.ASTEROID;
	}

	private static boolean isDamager(CollisionClass c) {
		switch (c) {
		case PROJECTILE_FF:
		case PROJECTILE_NO_FF:
		case PROJECTILE_FIGHTER:
		case MISSILE_FF:
		case MISSILE_NO_FF:
		case HITS_SHIPS_AND_ASTEROIDS:
		case HITS_SHIPS_ONLY_NO_FF:
		case STAR:
			return true;
		default:
			return false;
		}
	}

	private static boolean isMissile(CollisionClass c) {
		return c == CollisionClass.MISSILE_FF || c == CollisionClass.MISSILE_NO_FF;
	}

	/**
	 * These classes also hit their own side; every other damager skips a target with the same
	 * owner.
	 */
	private static boolean friendlyFire(CollisionClass c) {
		return c == CollisionClass.PROJECTILE_FF || c == CollisionClass.MISSILE_FF
				|| c == CollisionClass.HITS_SHIPS_AND_ASTEROIDS || c == CollisionClass.STAR;
	}

	/** The handler for the pair, or null when they pass through each other. */
	private CollisionHandler handlerFor(CombatEntity a, CombatEntity b) {
		CollisionClass ca = a.getCollisionClass(), cb = b.getCollisionClass();
		// Entities of class NONE or PLANET never collide through this checker.
		if (ca == CollisionClass.NONE || cb == CollisionClass.NONE) return null;
		if (ca == CollisionClass.PLANET || cb == CollisionClass.PLANET) return null;
		// Two damagers meet only if at least one is a missile, regardless of owner, so shots can
		// down missiles but shots, explosions and stars never hit each other.
		if (isDamager(ca) && isDamager(cb)) {
			return isMissile(ca) || isMissile(cb) ? projectileHandler : null;
		}
		if (isDamager(ca) || isDamager(cb)) {
			CollisionClass damager = isDamager(ca) ? ca : cb;
			CollisionClass other = isDamager(ca) ? cb : ca;
			// A damager ignores anything that is not a ship, fighter or asteroid.
			if (!isBody(other)) return null;
			// HITS_SHIPS_ONLY_NO_FF passes through asteroids.
			if (other == CollisionClass.ASTEROID && damager == CollisionClass.HITS_SHIPS_ONLY_NO_FF) return null;
			// Example: a PROJECTILE_NO_FF shot of owner 0 against a ship of owner 0 gives null;
			// entities that are not BaseEntity both count as owner -1 and so also match.
			if (!friendlyFire(damager) && ownerOf(a) == ownerOf(b)) return null;
			return projectileHandler;
		}
		// Two non-damagers collide only when both are bodies: two ships or fighters go to the
		// momentum handler, and any pair with an asteroid bounces.
		if (!isBody(ca) || !isBody(cb)) return null;
		if (ca == CollisionClass.ASTEROID || cb == CollisionClass.ASTEROID) return fallbackHandler;
		return momentumHandler;
	}

	private static int ownerOf(CombatEntity e) {
		return e instanceof BaseEntity ? ((BaseEntity) e).getOwner() : -1;
	}

	/**
	 * Ghosts and entities already removed take no part in any collision, on either side.
	 */
	private static boolean isActive(Object o) {
		if (o instanceof CombatEntity && ((CombatEntity) o).isGhost()) return false;
		return !(o instanceof BaseEntity) || !((BaseEntity) o).wasRemoved();
	}

	/** Whether the point lies under the entity's raised shield. */
	public static boolean hitsShield(CombatEntity e, Vector2f point) {
		ShieldAPI shield = e.getShield();
		return shield != null && shield.isOn() && shield.isWithinArc(point);
	}

	public void advance(float amount, ObjectRepository objects) {
		// Handlers are advanced before any collision of this frame is resolved.
		rayHandler.advance(amount);
		projectileHandler.advance(amount);
		momentumHandler.advance(amount);
		fallbackHandler.advance(amount);

		List<CombatEntity> entities = objects.getList(CombatEntity.class);
		// Beams are resolved before the pair loop and skipped inside it, so a beam only ever
		// reaches the ray handler.
		for (BeamEntityAPI beam : objects.getList(BeamEntityAPI.class)) {
			checkBeam(beam, entities, amount);
		}
		// Starting j at i + 1 visits each unordered pair exactly once, with a always earlier in
		// the list than b.
		for (int i = 0; i < entities.size(); i++) {
			CombatEntity a = entities.get(i);
			if (a instanceof BeamEntityAPI || !isActive(a)) continue;
			for (int j = i + 1; j < entities.size(); j++) {
				CombatEntity b = entities.get(j);
				// a is tested again because handling an earlier pair in this inner loop can remove
				// it.
				if (b instanceof BeamEntityAPI || !isActive(b) || !isActive(a)) continue;
				float reach = a.getCollisionRadius() + b.getCollisionRadius();
				Vector2f axis = Vector2f.sub(b.getLocation(), a.getLocation(), new Vector2f());
				float distance = axis.length();
				// Circles that only touch, with distance equal to reach, do not collide.
				if (distance >= reach) continue;
				CollisionHandler handler = handlerFor(a, b);
				if (handler == null) continue;
				// The contact is the middle of the overlap on the line between the centres.
				Utils.normalize(axis);
				// Example: radii 10 and 6 with centres 12 apart give reach 16 and overlap 4, so
				// the point lies 10 - 2 = 8 along the axis from a.
				axis.scale(a.getCollisionRadius() - (reach - distance) / 2f);
				Vector2f point = Vector2f.add(a.getLocation(), axis, new Vector2f());
				// Neither side is notified unless both are CollidableEntity.
				boolean told = a instanceof CollidableEntity && b instanceof CollidableEntity;
				if (told) {
					((CollidableEntity) a).beforeCollidingWith((CollidableEntity) b);
					((CollidableEntity) b).beforeCollidingWith((CollidableEntity) a);
				}
				// Hitpoints are read before the handler runs, so the difference afterwards is the
				// loss; entities that are not BaseEntity read as 0 and report no loss.
				float hpA = hitpoints(a), hpB = hitpoints(b);
				handler.handleCollision(a, b, point, hitsShield(a, point), hitsShield(b, point), amount);
				if (told) {
					// each is told the hull it lost
					((CollidableEntity) a).afterCollidingWith((CollidableEntity) b, hpA - hitpoints(a));
					((CollidableEntity) b).afterCollidingWith((CollidableEntity) a, hpB - hitpoints(b));
				}
			}
		}
	}

	/** A beam stops at the nearest body it crosses and does not pierce; the handler damages it there. */
	private void checkBeam(BeamEntityAPI beam, List<CombatEntity> entities, float amount) {
		Vector2f from = beam.getFrom();
		Vector2f to = beam.getTo();
		CombatEntity nearest = null;
		Vector2f nearestPoint = null;
		// Starting at MAX_VALUE lets the first body crossed become the nearest.
		float nearestDist = Float.MAX_VALUE;
		for (CombatEntity e : entities) {
			// Skipped are the beam itself, other beams, inactive entities and whatever the beam
			// pierces.
			if (e == beam || e instanceof BeamEntityAPI || !isActive(e) || beam.pierces(e)) continue;
			// Only bodies can stop a beam, and never the entity that fired it.
			if (!isBody(e.getCollisionClass()) || e == beam.getSource()) continue;
			// A BaseEntity on the beam's own side is never hit.
			if (e instanceof BaseEntity && ((BaseEntity) e).getOwner() == beam.getOwner()) continue;
			Vector2f hit = Geometry.intersectLineCircle(from, to, e.getLocation(), e.getCollisionRadius());
			// A null result means the beam misses this body's collision circle.
			if (hit == null) continue;
			// Distance is measured from the beam's origin, so the body nearest along the beam
			// wins.
			float dist = Utils.getDistance(from, hit);
			if (dist < nearestDist) {
				nearestDist = dist;
				nearest = e;
				nearestPoint = hit;
			}
		}
		// With nothing crossed, the beam keeps its length and deals no damage here.
		if (nearest == null) return;
		// The end point is moved to the hit before wasShortened is called with the new ends and
		// the body.
		to.set(nearestPoint);
		beam.wasShortened(from, to, nearest);
		// The beam's own side is never treated as shielded; the body's shield is tested at the hit
		// point.
		rayHandler.handleCollision(beam, nearest, nearestPoint, false, hitsShield(nearest, nearestPoint), amount);
	}

	private static float hitpoints(CombatEntity e) {
		return e instanceof BaseEntity ? ((BaseEntity) e).getHitpoints() : 0f;
	}
}
