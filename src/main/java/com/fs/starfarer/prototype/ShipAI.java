/*
 * Drives one ship by issuing Ship commands every frame according to its current behavior, and
 * re-chooses that behavior only at randomized think intervals. update accumulates time and calls
 * think when an interval passes, then runs attack, defend or flee. Each of those steers toward or
 * away from a ship found in the scene's Ship list. think may drop the target, picks a new enemy
 * when needed, and weighs armor loss and energy to choose the behavior. The damaged flag set by
 * checkArmorDropped stays set until the end of the next think.
 */
package com.fs.starfarer.prototype;

import com.fs.starfarer.prototype.entities.Ship;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class ShipAI {
    private static final float THINK_INTERVAL_SCALE = 2f;
    /**
     * The first think comes within 0 to 2 seconds, and later intervals fall between 1 and 3
     * seconds.
     */
    private static final float THINK_INTERVAL_MIN = 1f;

    private enum Behavior { ATTACKING, DEFENDING, FLEEING }
    /**
     * The ship flees until its first think assigns a behavior.
     */
    private Behavior behavior = Behavior.FLEEING;

    private BattleScene world;
    private Ship ship;
    private Ship target;
    private float elapsed = 0f;
    private float nextThink = 0f;

    boolean damaged = false;
    /**
     * -1 marks that no armor baseline has been recorded yet.
     */
    private float lastArmor = -1f; //used to notify if ship was hit
    
    public ShipAI(BattleScene world, Ship ship) {
        nextThink = (float) Math.random() * THINK_INTERVAL_SCALE;
        this.world = world;
        this.ship = ship;
    }

    public void update(float seconds) {
        elapsed += seconds;
        if (elapsed >= nextThink) {
            // The interval is re-rolled before think runs, and elapsed restarts from zero
            // afterwards.
            nextThink = (float) Math.random() * THINK_INTERVAL_SCALE + THINK_INTERVAL_MIN;
            think();
            elapsed = 0f;
        }
        if (behavior == Behavior.DEFENDING) {
            defend();
        } else if (behavior == Behavior.ATTACKING) {
            attack();
        } else if (behavior == Behavior.FLEEING) {
            flee();
        }
    }

    private void think() {
        // The target is dropped about 25% of the time, forcing pickTarget to roll a new one.
        if (rollChance())
            target = null;

        pickTarget();
        // If damaged, the ship defends, or flees half the time when energy is under 100. If not
        // damaged, energy under 100 makes it flee 75% of the time. Otherwise it attacks.
        if (checkArmorDropped()) {
            behavior = Behavior.DEFENDING;
            if ((ship.getEnergy() < 100f) && Math.random() > 0.5)
                behavior = Behavior.FLEEING;
        }
        else if ((ship.getEnergy() < 100f) && Math.random() > 0.25)
            behavior = Behavior.FLEEING;
        else behavior = Behavior.ATTACKING;

        // Clearing here means a hit counts as damage for only one think.
        damaged = false;
    }

    private void pickTarget() {
        if (hasValidTarget())
            return;

        List<Ship> ships = world.getEntities().getList(Ship.class);
        // Up to 10 random picks. Any ship with the same owner, including this ship, is rejected.
        // If all picks fail, the old target value stays and attack returns early until a later
        // think succeeds.
        int tries = 10;
        for (int i = 0; i < tries; i++) {
            Ship s = ships.get((int) (Math.random() * ships.size()));
            if (ship.getOwner() != s.getOwner()) {
                target = s;
                return;
            }
        }
    }

    private void flee() {
        Ship s = findNearestEnemy(); //ship to flee from

        if (s == null)
            return;

        // The direction from the enemy to this ship points away from it, and the offset turns that
        // by 120 degrees to one side at random. Only negative results are wrapped, so 30 - 120
        // becomes 270.
        float faceAngle = Utils.getAngle(Utils.getDirection(s.getLocation(), ship.getLocation()));
        float offset = 120f * (float) Math.signum(Math.random() - 0.5f);
        faceAngle = faceAngle + offset;
        if (faceAngle < 0)
            faceAngle = 360f + faceAngle;

        float delta = Utils.getAngleDelta(ship.getFacing(), faceAngle);
        // Whether to turn is decided by the angle between facing and the enemy itself, while the
        // turn direction comes from delta to the flee heading.
        if (Utils.getAngleToTarget(ship.getFacing(), ship.getLocation(), s.getLocation()) > 10f) {
            if (delta < 0) {
                ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.TURN_RIGHT, null));
            } else if (delta > 0) {
                ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.TURN_LEFT, null));
            }
        }

        ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.ACCELERATE, null));
        // The shield goes up toward the enemy only when it is within 300 units and armor has
        // dropped.
        if (Utils.getDistance(ship.getLocation(), s.getLocation()) < 300f && checkArmorDropped()) {
            ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.RAISE_SHIELD, s.getLocation()));
        }
    }

    private void defend() {
        Ship s = findNearestEnemy();
        if (s == null)
            return;

        float delta = Utils.getSignedAngleToTarget(ship.getFacing(), ship.getLocation(), s.getLocation());
        // Defending tolerates a quarter of the weapon coverage, so a coverage of 90 turns only
        // when the enemy is more than 22.5 degrees off.
        if (Utils.getAngleToTarget(ship.getFacing(), ship.getLocation(), s.getLocation()) > ship.getWeaponCoverage() / 4f) {
            if (delta < 0) {
                ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.TURN_RIGHT, null));
            } else if (delta > 0) {
                ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.TURN_LEFT, null));
            }
        }

        ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.DECELERATE, null));
        ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.RAISE_SHIELD, s.getLocation()));
    }

    private Ship findNearestEnemy() {
        List<Ship> ships = world.getEntities().getList(Ship.class);
        // Returns null when no ship has a different owner, which makes flee and defend do nothing.
        float shortestDistance = Float.MAX_VALUE;
        Ship retVal = null;
        for (Ship s : ships) {
            if (ship.getOwner() != s.getOwner()) {
                float distance = Utils.getDistance(ship.getLocation(), s.getLocation());
                if (distance < shortestDistance) {
                    retVal = s;
                    shortestDistance = distance;
                }
            }
        }
        return retVal;
    }

    private void attack() {
        if (!hasValidTarget())
            return;

        //check firing angle
        float delta = Utils.getSignedAngleToTarget(ship.getFacing(), ship.getLocation(), target.getLocation());
        // Attacking uses a wider tolerance of coverage / 2.25, so a coverage of 90 allows 40
        // degrees before turning.
        if (Utils.getAngleToTarget(ship.getFacing(), ship.getLocation(), target.getLocation()) > ship.getWeaponCoverage() / 2.25f) {
            if (delta < 0) {
                ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.TURN_RIGHT, null));
            } else if (delta > 0) {
                ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.TURN_LEFT, null));
            }
        }

        ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.ACCELERATE, null));

        //fire if angle is within 30 deg of firing arc, and distance is at most 350
        if (Utils.isInArc(ship.getFacing(), ship.getWeaponCoverage() + 30f, ship.getLocation(), target.getLocation())) {
            if (Utils.getDistance(ship.getLocation(), target.getLocation()) <= 350f) {
                // The target position is copied, so the command keeps the aim point from this
                // frame.
                Vector2f targetLoc = new Vector2f(target.getLocation());
                ship.giveCommand(new Ship.ShipCommand(Ship.CommandType.FIRE, targetLoc));
            }
        }
    }

    private boolean rollChance() {
        if (Math.random() > 0.75)
            return true;
        return false;
    }

    private boolean checkArmorDropped() {
        // The first call only records the baseline and reports the current flag.
        if (lastArmor == -1f) {
            lastArmor = ship.getArmor();
            return damaged;
        }
        float newArmor = ship.getArmor();
        // Only a drop below the last recorded value moves the baseline; an armor increase is
        // ignored.
        if (newArmor < lastArmor) {
            lastArmor = newArmor;
            damaged = true;
        }
        return damaged;
    }

    private boolean hasValidTarget() {
        List<Ship> ships = world.getEntities().getList(Ship.class);
        // A target counts as valid only while it is still in the scene, so destroyed ships fail
        // this check.
        if (target != null && ships.contains(target))
            return true;

        return false;
    }
}
