/*
 * Feeds a collision-avoidance module's result into an EngineAI once per frame. Callers register
 * obstacles and collision candidates, then call begin, which resets currentSpeed to the effective
 * max and advances the analysis. They may then lower currentSpeed, and finally call advance.
 * advance clamps the speed fraction and prefers the avoidance heading over the steering heading.
 * It hands that heading, together with the desired facing, to the engine AI. With neither heading
 * available, the ship is told to hold its facing at zero speed.
 */
package com.fs.starfarer.combat.ai.movement;

import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.ai.collisions.CollisionAnalysisModule;
import com.fs.starfarer.combat.ai.movement.maneuvers.Maneuver;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.terrain.Asteroid;
import com.fs.starfarer.combat.entities.terrain.Planet;
import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

public class FlockingAI {
  private EngineAI engineAI;
  private float maxSpeedFraction = 1f;
  private CollisionAnalysisModule collisionAnalysis;
  /**
   * Only setCollisionDistance updates this field. avoidLocation sets the module's distance without
   * changing it.
   */
  private float collisionDistance = Float.MAX_VALUE;
  private float desiredFacing = Float.MAX_VALUE;
  private Ship ship;
  private float currentSpeed;
  private Vector2f cachedLocation = null;

  public void addObstacle(CombatEntity target) {
    // Null targets are ignored rather than passed to the module.
    if (target == null) return;
    collisionAnalysis.addObstacle(target);
  }

  public void removeObstacle(CombatEntity target) {
    if (target == null) return;
    collisionAnalysis.removeObstacle(target);
  }

  public void setMaxSpeedFraction(float maxSpeedFraction) {
    this.maxSpeedFraction = maxSpeedFraction;
  }

  public FlockingAI(Ship ship, EngineAI engineAI, Maneuver.ManeuverHost host) {
    this.ship = ship;
    this.engineAI = engineAI;

    collisionAnalysis = new CollisionAnalysisModule(ship, host);
  }

  public void dispatchCollisionTarget(CombatEntity collisionTarget) {
    // Only ships, asteroids, missiles, and stars that are not background planets become
    // candidates. Any other entity is silently dropped, and each cast selects the matching module
    // overload.
    if (collisionTarget instanceof Ship) {
      collisionAnalysis.addCollisionCandidate((Ship) collisionTarget);
    } else if (collisionTarget instanceof Asteroid) {
      collisionAnalysis.addCollisionCandidate((Asteroid) collisionTarget);
    } else if (collisionTarget instanceof Missile) {
      collisionAnalysis.addCollisionCandidate((Missile) collisionTarget);
    } else if (collisionTarget instanceof Planet && ((Planet) collisionTarget).isStar()
        && !((Planet) collisionTarget).isBackgroundPlanet()) {
      collisionAnalysis.addCollisionCandidate((Planet) collisionTarget);
    }
  }

  public void handleObstacle(CombatEntity collisionTarget) {
    dispatchCollisionTarget(collisionTarget);
  }

  public void avoidLocation(Vector2f loc) {
    // The ship's current distance to loc becomes the module's collision distance.
    collisionAnalysis.setCollisionDistance(Utils.getDistance(ship.getLocation(), loc));
  }

  public void setCollisionDistance(float collisionDistance) {
    this.collisionDistance = collisionDistance;
    collisionAnalysis.setCollisionDistance(collisionDistance);
  }

  public float getCollisionDistance() {
    return collisionDistance;
  }

  public void setDesiredFacing(float desiredFacing) {
    this.desiredFacing = desiredFacing;
  }

  public void begin(float amount) {
    // begin must run before advance in a frame. Any speed set by setCurrentSpeed in between then
    // applies to that frame's advance.
    currentSpeed = ship.getEngineController().getEffectiveMaxSpeed();

    collisionAnalysis.advance(amount);
  }

  public boolean hasCollisionTarget() {
    return collisionAnalysis.hasCollisionTarget();
  }

  public float getCurrentSpeed() {
    return currentSpeed;
  }

  public void setCurrentSpeed(float currentSpeed) {
    this.currentSpeed = currentSpeed;
  }

  public void advance(float amount) {
    // Example: currentSpeed 150 with max 300 gives 0.5, and a maxSpeedFraction of 0.4 lowers it to
    // 0.4. The result always ends in the range 0 to 1.
    float speedFraction = currentSpeed / ship.getEngineController().getEffectiveMaxSpeed();
    if (speedFraction > maxSpeedFraction) speedFraction = maxSpeedFraction;
    if (speedFraction > 1f) speedFraction = 1f;
    if (speedFraction < 0f) speedFraction = 0f;

    // steer along a heading from the collision analysis, otherwise come to a stop
    boolean found = false;
    float heading = 0;
    // Avoidance is recomputed only while the module holds a collision target.
    if (collisionAnalysis.hasCollisionTarget()) {
      collisionAnalysis.updateAvoidance();
    }
    // An avoidance heading takes precedence over a steering heading.
    if (collisionAnalysis.hasAvoidanceHeading()) {
      heading = collisionAnalysis.getAvoidanceHeading();
      found = true;
    } else if (collisionAnalysis.hasSteeringHeading()) {
      heading = collisionAnalysis.getSteeringHeading();
      found = true;
    }

    if (found) {
      engineAI.setDesiredHeading(heading, speedFraction);
    } else {
      // With no heading, the ship holds its current facing at zero speed, which drives the engine
      // AI to slow to a stop.
      engineAI.setDesiredHeading(ship.getFacing(), 0f);
    }
    // The facing is forwarded every frame. When it is still Float.MAX_VALUE, the engine AI stays
    // in heading-only mode.
    engineAI.setDesiredFacing(desiredFacing);

    // The speed is reset here, so a lowered speed lasts one frame unless it is set again.
    currentSpeed = ship.getEngineController().getEffectiveMaxSpeed();
  }

  public EngineAI getEngineAI() {
    return engineAI;
  }

  public Vector2f getCollisionVector() {
    return collisionAnalysis.getCollisionVector();
  }

  public Vector2f getEscapeVector() {
    return collisionAnalysis.getEscapeVector();
  }

  public CombatEntity getCollisionTarget() {
    return collisionAnalysis.getCollisionTarget();
  }

  public CollisionAnalysisModule getCollisionAnalysis() {
    return collisionAnalysis;
  }

  public float getDesiredFacing() {
    return desiredFacing;
  }
}
