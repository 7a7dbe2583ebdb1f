/*
 * Holds the shared state of a round body: live location and velocity vectors, collision and shield
 * radii, and a directional shield. The shield is given the entity's own location vector, not a
 * copy. Its arc test therefore always measures from the entity's current position, as long as that
 * vector is changed in place and never reassigned.
 */
package com.fs.starfarer.prototype.entities;

import com.fs.starfarer.prototype.Utils;

import org.lwjgl.util.vector.Vector2f;

/**
 * A round body in the battle. Location and velocity are live vectors that the scene moves and
 * collides directly.
 */
public class Entity {
    /**
     * An arc around the entity that stops shots while it is up.
     */
    public static class Shield {
        /**
         * The same vector object as the owning entity's location.
         */
        private Vector2f center;
        private float arc;
        private float facing;
        /**
         * Starts false, with facing 0, so a new shield is down until something raises it.
         */
        private boolean active;

        public Shield(Vector2f center, float arc) {
            this.center = center;
            this.arc = arc;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public float getFacing() {
            return facing;
        }

        public void setFacing(float facing) {
            this.facing = facing;
        }

        public float getArc() {
            return arc;
        }

        /** Whether the point lies in the shield's arc, seen from the entity's centre. */
        public boolean covers(Vector2f point) {
            return Utils.isInArc(facing, arc, center, point);
        }
    }

    protected Vector2f location = new Vector2f();
    protected Vector2f velocity = new Vector2f();
    protected float collisionRadius;
    protected float shieldRadius;
    protected Shield shield;

    public Entity(float collisionRadius, float shieldRadius, float shieldArc) {
        this.collisionRadius = collisionRadius;
        this.shieldRadius = shieldRadius;
        // The field initialisers have already created location, so the shield receives the live
        // vector.
        shield = new Shield(location, shieldArc);
    }

    public Vector2f getLocation() {
        return location;
    }

    public Vector2f getVelocity() {
        return velocity;
    }

    public float getCollisionRadius() {
        return collisionRadius;
    }

    public float getShieldRadius() {
        return shieldRadius;
    }

    public Shield getShield() {
        return shield;
    }
}
