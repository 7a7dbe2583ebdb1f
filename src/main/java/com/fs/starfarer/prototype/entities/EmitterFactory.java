/*
 * Builds one-shot particle emitters for hits and ship deaths, all through createBurst; they differ
 * only in count, spread, colour, lifetime and size. Each returned emitter adds its whole burst to
 * the given group in a single emit call and then reports itself done, so the group owns the
 * particles from then on.
 */
package com.fs.starfarer.prototype.entities;

import com.fs.graphics.particle.BaseParticleEmitter;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.SmoothParticle;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * One-shot particle bursts for the prototype battle. Each emitter fires once, on its first
 * advance, into the given group.
 */
public class EmitterFactory {

    public static BaseParticleEmitter createShieldHit(Vector2f hit, DynamicParticleGroup group) {
        // Blue, with 3 particles within 8 units of the hit point.
        return createBurst(hit, group, 3, 8f, new Color(55, 75, 255, 255), 0.5f, 4f);
    }

    public static BaseParticleEmitter createHullHit(Vector2f hit, DynamicParticleGroup group) {
        return createBurst(hit, group, 3, 8f, new Color(255, 200, 55, 255), 0.5f, 3f);
    }

    public static BaseParticleEmitter createExplosion(Ship ship, DynamicParticleGroup group) {
        float radius = ship.getCollisionRadius();
        // The location is copied so the burst stays where the ship was even if the ship's live
        // location vector keeps moving. Spread and size scale with the collision radius, so a
        // radius of 20 gives particles 20 to 40 in size within 40 units.
        return createBurst(new Vector2f(ship.getLocation()), group, 50, radius * 2f, new Color(255, 75, 25, 255), 1f, radius);
    }

    private static BaseParticleEmitter createBurst(final Vector2f origin, final DynamicParticleGroup group,
            final int count, final float spread, final Color color, final float duration, final float size) {
        return new BaseParticleEmitter() {
            private boolean emitted = false;

            public void emit(float amount) {
                for (int i = 0; i < count; i++) {
                    // Size is drawn from [size, 2 × size), so a hull hit with size 3 gives
                    // particles from 3 to just under 6.
                    SmoothParticle p = new SmoothParticle(color, (float) Math.random() * size + size);
                    p.setMaxAge(duration);
                    float angle = (float) (Math.random() * 2 * Math.PI);
                    // Distance is uniform along the radius, not over the area, so particles gather
                    // more densely near the origin.
                    float distance = (float) Math.random() * spread;
                    float xDist = (float) Math.cos(angle) * distance;
                    float yDist = (float) Math.sin(angle) * distance;
                    p.setPos(origin.x + xDist, origin.y + yDist);
                    // Velocity equals the spawn offset, so each particle moves straight away from
                    // the origin, and the farther ones move faster.
                    p.setVel(xDist, yDist);
                    group.add(p);
                }
                // Set after the loop, so isDone turns true only once the whole burst is in the
                // group.
                emitted = true;
            }

            public void everyFrame(float amount) {
            }

            public float getInterval() {
                return 0.05f;
            }

            public boolean isDone() {
                return emitted;
            }
        };
    }
}
