/*
 * Converts a requested facing and/or a requested heading with a speed fraction into per-frame ship
 * commands: forward or backward thrust, deceleration, strafing and turning. Float.MAX_VALUE marks
 * a facing or heading as unset, and advance picks its mode from which of the two are set. With a
 * facing set, AITargetUtils moves the ship along the heading and steers it to the facing. With
 * only a heading set, establishHeading compares the velocity direction and the nose direction
 * against the heading to choose thrust or strafe commands. It then calls turnTowards, which turns
 * only as far as a braking-distance prediction allows.
 */
package com.fs.starfarer.combat.ai.movement;

import com.fs.starfarer.combat.ai.AITargetUtils;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

public class BasicEngineAI implements EngineAI {
  private static final float STOPPED_VELOCITY_THRESHOLD = 0f;
  private static final float ACCEPTABLE_FACING_DIFF = 1f;
  private static final float ACCEPTABLE_DISTANCE = 200f;
  private static final float ACCEPTABLE_HEADING_DIFF = 1f;
  private static final float ACCEPTABLE_SPEED_DIFF = 0.01f;
  /**
   * Float.MAX_VALUE means no facing was requested. The same sentinel on desiredHeading below means
   * no heading, and both start unset, so advance issues no commands until a setter runs.
   */
  private float desiredFacing = Float.MAX_VALUE;
  private float desiredHeading = Float.MAX_VALUE;
  private float desiredSpeedFraction = 1f;
  private Ship ship;
  private float delay = 1f + (float) Math.random() * 2f;
  private boolean alwaysAccelerate = false;
  private boolean isAvoidingCollision = false;
  private float sinceHeadingChange = 0f;

  public BasicEngineAI(Ship ship) {
    this.ship = ship;
  }

  @Override
  public void setAlwaysAccelerate(boolean alwaysAccelerate) {
    this.alwaysAccelerate = alwaysAccelerate;
  }

  @Override
  public boolean isAlwaysAccelerate() {
    return alwaysAccelerate;
  }

  @Override
  public void setDesiredFacing(float desiredFacing) {
    this.desiredFacing = desiredFacing;
  }

  public boolean isAvoidingCollision() {
    return isAvoidingCollision;
  }

  @Override
  public void setAvoidingCollision(boolean isAvoidingCollision) {
    this.isAvoidingCollision = isAvoidingCollision;
  }

  @Override
  public void setDesiredHeading(float desiredHeading, float desiredSpeedFraction) {
    this.desiredSpeedFraction = desiredSpeedFraction;
    delay = 0.5f + (float) Math.random() * 0.5f;
    sinceHeadingChange = 0f;
    this.desiredHeading = desiredHeading;
  }

  @Override
  public void advance(float amount) {
    sinceHeadingChange += amount;

    // A set facing takes priority, and the heading then only drives translation. The speed
    // fraction is passed scaled by 1000, so 0.5 becomes 500.
    if (desiredFacing != Float.MAX_VALUE) {
      if (desiredHeading != Float.MAX_VALUE) {
        AITargetUtils.moveTowardsHeading(ship, desiredHeading, desiredSpeedFraction * 1000f);
      }

      AITargetUtils.steer(ship, 0, desiredFacing, 0);
    } else if (desiredHeading != Float.MAX_VALUE) {
      establishHeading(desiredHeading, desiredSpeedFraction, amount, true);
    }
  }

  private boolean establishHeading(float desiredHeading, float desiredSpeedFraction,
      float amount, boolean decelFirst) {
    float diff = Utils.getAngleDiff(Utils.getAngle(ship
            .getVelocity()),
        desiredHeading);
    // With a threshold of 0, the ship counts as stopped only when its velocity length is exactly
    // zero.
    boolean stopped = ship.getVelocity().length() <= STOPPED_VELOCITY_THRESHOLD;
    // Here diff is still the angle between the velocity direction and the heading, so drifting
    // more than 1 degree off the heading counts as the wrong direction.
    boolean stoppedOrWrongDir = stopped || diff > ACCEPTABLE_HEADING_DIFF;

    // diff is reused from here on as the angle between the nose and the heading, and every thrust
    // and strafe choice below reads this value.
    diff = Utils.getAngleDiff(ship.getFacing(), desiredHeading);
    float speedChangeDir = getSpeedChangeDir(desiredSpeedFraction);
    // The ship is already moving along the heading at an acceptable speed, so it only rotates and
    // no thrust is given.
    if ((!stoppedOrWrongDir && speedChangeDir == 0)) {
      return turnTowards(this.desiredHeading, amount);
    }

    boolean use180 = false;
    // While avoiding collision, a heading 45 to 135 degrees off the nose is reached sideways by
    // strafing. A heading more than 135 degrees off makes the ship point its tail at the heading
    // instead, but only when decelFirst is set.
    boolean useStrafe = isAvoidingCollision && diff > 45f && diff < 135f;
    if (!useStrafe && decelFirst && isAvoidingCollision && diff > 135f) {
      use180 = true;
    }

    // Forward thrust is then given every frame, and both special modes are cancelled, so none of
    // the thrust logic below runs.
    if (alwaysAccelerate) {
      ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
      use180 = false;
      useStrafe = false;
    }

    // No thrust is needed when the ship is stopped and zero speed is asked for. It is also skipped
    // under alwaysAccelerate or strafing, which set thrust themselves.
    if ((!stopped || this.desiredSpeedFraction != 0f) && !alwaysAccelerate && !useStrafe) {
      // The ship is off course or too fast. Within 30 degrees of the nose it decelerates if too
      // fast and otherwise thrusts forward. At 125 degrees or more it decelerates or thrusts
      // backward. Between those angles, for example at 90, no thrust is given and the ship only
      // turns.
      if (stoppedOrWrongDir || speedChangeDir < 0f) {
        if (diff <= 30f) {
          if (speedChangeDir < 0f) {
            ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.DECELERATE, null));
          } else {
            ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
          }
        } else if (diff >= 125f) {
          if (speedChangeDir < 0f) {
            ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.DECELERATE, null));
          } else {
            ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE_BACKWARDS, null));
          }
        }
      } else if (speedChangeDir > 0f) {
        // The ship is on course but too slow. It thrusts forward within 30 degrees, or backward at
        // 135 or more, which is a wider limit than the 125 used above.
        if (diff <= 30f) {
          ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
        } else if (diff >= 135f) {
          ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE_BACKWARDS, null));
        }
      }
    }

    float target = this.desiredHeading;
    if (use180) {
      // Pointing the nose opposite the heading lets backward thrust carry the ship along the
      // heading.
      target = this.desiredHeading + 180f;
    }
    // This is the angle between the heading and the ship's left side (facing + 90). Example:
    // facing 0 and heading 80 give 10, which is within 55, so the ship strafes left.
    float diffAfterHalfTurn = Utils.getAngleDiff(desiredHeading, ship.getFacing() + 90f);

    if (diffAfterHalfTurn <= 55f) {
      ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.STRAFE_LEFT, null));
      if (useStrafe) {
        // In strafe mode the nose aims 90 degrees short of the heading, so the left side points
        // along it.
        target -= 90f;
      }
    } else {
      diffAfterHalfTurn = Utils.getAngleDiff(desiredHeading, ship.getFacing() - 90f);
      if (diffAfterHalfTurn <= 55f) {
        // This mirrors the left case for the right side, and the strafe target is offset by +90
        // instead.
        ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.STRAFE_RIGHT, null));
        if (useStrafe) {
          target += 90f;
        }
      }
    }

    return turnTowards(target, amount);
  }

  private float getSpeedChangeDir(float desiredSpeedFraction) {
    // Speed is taken as a fraction of max with a ±0.01 dead band. Example: max 200, speed 150 and
    // desired 0.5 give 0.75. Since 0.74 > 0.5 the result is -1, meaning slow down.
    float f = ship.getVelocity().length() / ship.getMaxSpeed();

    if (f - ACCEPTABLE_SPEED_DIFF > desiredSpeedFraction) {
      return -1;
    } else if (f + ACCEPTABLE_SPEED_DIFF < this.desiredSpeedFraction) {
      return 1;
    }
    return 0;
  }


  /**
   * Predicts the angle still covered if braking starts now: av²/(2·decel). Example: av 30 and
   * decel 60 give E 0.5 and overshoot 15 - 7.5 = 7.5 degrees. If that predicted stop lands within
   * 1 degree of h, no turn command is given. Returns whether a turn was commanded.
   */
  private boolean turnTowards(float h, float amount) {
    float angularVelocity = ship.getAngularVelocity();
    float av = Math.abs(angularVelocity);
    float angularAcc1 = ship.getEngineController().getEffectiveTurnAcceleration() * amount;
    float angularAcc2 = ship.getEngineController().getEffectiveTurnAcceleration() * amount;
    float angularDecel = ship.getEngineController().getTurnDeceleration();

    // angle still covered if the current rotation is braked from now on
    float E = av / angularDecel;
    float overshot = av * E - 0.5f * angularDecel * E * E;

    float overshotDifference = Utils.getAngleDiff(ship.getFacing()
            + Math.signum(angularVelocity) * overshot,
        h);
    float turnDiff = Utils.getAngleDiff(ship.getFacing(), h);

    if (overshotDifference > ACCEPTABLE_HEADING_DIFF) {
      float turnDir = Utils.getAngleDelta(ship.getFacing(), h);

      // The ship is already spinning toward h and would pass it, so the command is reversed to
      // turn against the spin.
      if (Math.signum(angularVelocity) == Math.signum(turnDir) && overshot > turnDiff) {
        turnDir = -turnDir;
      }

      // A negative angle delta maps to TURN_RIGHT and a positive one to TURN_LEFT. An exact zero
      // gives no command.
      if (turnDir < 0) {
        ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_RIGHT, null));
        return true;
      } else if (turnDir > 0) {
        ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_LEFT, null));
        return true;
      }
    }
    return false;
  }

  @Override
  public void render() {
  }
}
