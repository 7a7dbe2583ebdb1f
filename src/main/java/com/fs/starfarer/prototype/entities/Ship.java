/*
 * Queues commands given between frames and applies them all in one advance call, updating facing,
 * velocity, shield state and the ship's single laser. Facing is kept in degrees, since both the
 * thrust trigonometry and the render rotation read it that way. The first fire creates a Laser and
 * adds it to the scene, and later fires move the same laser. Any advance without a FIRE command
 * removes it again, so the laser lives only across consecutive firing frames. Render draws a
 * triangle hull in the owner's colour and, while the shield is up, its arc.
 */
package com.fs.starfarer.prototype.entities;

import com.fs.graphics.LayeredRenderable;
import com.fs.starfarer.prototype.BattleScene;
import com.fs.starfarer.prototype.Layer;
import com.fs.starfarer.prototype.LayerType;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * A ship that carries out the commands given to it since its last advance: turning, thrust, a
 * shield raised toward a point and a laser fired at one.
 */
public class Ship extends Entity implements LayeredRenderable<LayerType, Layer> {

    public enum CommandType { TURN_LEFT, TURN_RIGHT, ACCELERATE, DECELERATE, RAISE_SHIELD, FIRE }

    public static class ShipCommand {
        private CommandType type;
        /**
         * The point a RAISE_SHIELD or FIRE command aims at; the other types ignore it.
         */
        private Vector2f target;

        public ShipCommand(CommandType type, Vector2f target) {
            this.type = type;
            this.target = target;
        }

        public CommandType getType() {
            return type;
        }

        public Vector2f getTarget() {
            return target;
        }
    }

    /**
     * Degrees per second.
     */
    private static final float TURN_RATE = 90f;
    private static final float ACCELERATION = 60f;
    private static final float MAX_SPEED = 100f;
    private static final float LASER_RANGE = 400f;
    private static final float LASER_DAMAGE = 40f;

    private BattleScene scene;
    private int owner;
    private float facing;
    private float energy = 200f;
    private float armor = 100f;
    private float weaponCoverage = 90f;
    private List<ShipCommand> commands = new ArrayList<ShipCommand>();
    private Laser laser;

    /**
     * The scene receives the ship's laser when it fires.
     */
    public Ship(BattleScene scene) {
        // Collision radius 20, shield radius 30 and a 180 degree shield arc.
        super(20f, 30f, 180f);
        this.scene = scene;
    }

    public void giveCommand(ShipCommand command) {
        // Commands collect until the next advance. A command repeated in one frame is applied
        // again, so two TURN_LEFT commands turn twice as far.
        commands.add(command);
    }

    /**
     * Carries out and clears the commands given since the last advance. The shield is up only
     * while it is being raised, and the laser fires only while it is being fired.
     */
    public void advance(float seconds) {
        // Lowered first so the shield stays up only when a RAISE_SHIELD arrives this frame. With
        // several such commands, the last target sets the facing.
        shield.setActive(false);
        boolean firing = false;
        for (ShipCommand command : commands) {
            switch (command.getType()) {
            case TURN_LEFT:
                facing += TURN_RATE * seconds;
                break;
            case TURN_RIGHT:
                facing -= TURN_RATE * seconds;
                break;
            case ACCELERATE:
                // Thrust adds ACCELERATION × seconds along the facing; at 0.1 s that is 6 units of
                // speed.
                velocity.x += (float) Math.cos(Math.toRadians(facing)) * ACCELERATION * seconds;
                velocity.y += (float) Math.sin(Math.toRadians(facing)) * ACCELERATION * seconds;
                // Rescales to exactly MAX_SPEED and keeps the direction, so a speed of 104 becomes
                // 100.
                if (velocity.length() > MAX_SPEED) velocity.scale(MAX_SPEED / velocity.length());
                break;
            case DECELERATE:
                float speed = velocity.length();
                // Cuts speed by ACCELERATION × seconds without reversing: a speed of 3 at 0.1 s
                // would reach −3, so the max clamps it to 0. The speed > 0 check avoids dividing
                // by zero.
                if (speed > 0) velocity.scale(Math.max(0f, speed - ACCELERATION * seconds) / speed);
                break;
            case RAISE_SHIELD:
                shield.setActive(true);
                shield.setFacing(Utils.getAngle(location, command.getTarget()));
                break;
            case FIRE:
                fire(command.getTarget());
                firing = true;
                break;
            }
        }
        // Cleared so that each command acts in one advance only.
        commands.clear();
        // Java's % keeps the sign, so adding 360 wraps negative angles: −10 gives (−10 + 360) %
        // 360 = 350.
        facing = (facing % 360f + 360f) % 360f;
        // A frame without FIRE ends the beam, so holding fire needs a FIRE command every frame.
        if (!firing) stopFire(scene);
    }

    private void fire(Vector2f target) {
        Vector2f end = Utils.getDirection(location, target);
        end.scale(LASER_RANGE);
        // end = location + direction × LASER_RANGE, built in the fresh vector returned by
        // getDirection.
        Vector2f.add(end, location, end);
        if (laser == null) {
            // Start is a copy of location, so it does not follow the ship and must be reset on
            // every later fire.
            laser = new Laser(this, new Vector2f(location), end, LASER_DAMAGE);
            scene.addEntity(laser);
        } else {
            laser.getStart().set(location);
            laser.getEnd().set(end);
            // Cleared so last frame's hit is not drawn; the scene sets a new one if the beam hits.
            laser.setImpactPoint(null);
        }
    }

    /** Takes the ship's laser, if it is firing, out of the scene. */
    public void stopFire(BattleScene scene) {
        // Does nothing when no laser is out, so advance can call it on every frame without fire.
        if (laser == null) return;
        scene.removeEntity(laser);
        laser = null;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public float getFacing() {
        return facing;
    }

    public void setFacing(float facing) {
        this.facing = facing;
    }

    public float getEnergy() {
        return energy;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public float getArmor() {
        return armor;
    }

    public void setArmor(float armor) {
        this.armor = armor;
    }

    public float getWeaponCoverage() {
        return weaponCoverage;
    }

    public EnumSet<LayerType> getActiveLayers() {
        return EnumSet.of(LayerType.SHIPS);
    }

    public void render(LayerType layer, Layer view) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glPushMatrix();
        GL11.glTranslatef(location.x, location.y, 0f);
        // glRotatef takes degrees, matching facing; the hull's nose at (r, 0) points along the
        // facing.
        GL11.glRotatef(facing, 0f, 0f, 1f);
        if (owner == 0) {
            GL11.glColor4f(0.4f, 0.7f, 1f, 1f);
        } else {
            GL11.glColor4f(1f, 0.5f, 0.3f, 1f);
        }
        float r = collisionRadius;
        GL11.glBegin(GL11.GL_TRIANGLES);
        GL11.glVertex2f(r, 0f);
        GL11.glVertex2f(-r, r * 0.6f);
        GL11.glVertex2f(-r, -r * 0.6f);
        GL11.glEnd();
        GL11.glPopMatrix();

        if (shield.isActive()) {
            GL11.glColor4f(0.5f, 0.8f, 1f, 0.7f);
            GL11.glBegin(GL11.GL_LINE_STRIP);
            float from = shield.getFacing() - shield.getArc() / 2f;
            // Seventeen vertices give 16 segments spanning the arc, centred on the shield facing
            // and drawn at shieldRadius from the centre.
            for (int i = 0; i <= 16; i++) {
                double angle = Math.toRadians(from + shield.getArc() * i / 16f);
                GL11.glVertex2f(location.x + (float) Math.cos(angle) * shieldRadius,
                        location.y + (float) Math.sin(angle) * shieldRadius);
            }
            GL11.glEnd();
        }
    }
}
