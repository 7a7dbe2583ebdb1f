/*
 * Holds every object in a battle and steps the simulation once per advance call. It also mirrors
 * the objects that can draw themselves into a layered renderer. Each advance lets ships run their
 * own logic, moves every Entity by its velocity, pushes overlapping pairs apart, traces each laser
 * against the entities and applies shield and armor damage. Ships whose armor reaches zero are
 * gathered during the laser pass and removed only after every loop has finished, so the lists
 * being walked are not changed mid-iteration. Hit and explosion effects all feed one particle
 * group, which is drawn after the layers.
 */
package com.fs.starfarer.prototype;

import com.fs.graphics.LayeredRenderable;
import com.fs.graphics.LayeredRenderer;
import com.fs.graphics.anim.AnimationManager;
import com.fs.graphics.particle.BaseParticleEmitter;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.starfarer.prototype.entities.EmitterFactory;
import com.fs.starfarer.prototype.entities.Entity;
import com.fs.starfarer.prototype.entities.Laser;
import com.fs.starfarer.prototype.entities.Ship;
import com.fs.util.container.repo.ObjectRepository;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

/**
 * This class manages rendering and advancing the world.
 */
public class BattleScene {
    /**
     * Queried by class through getList, which advance and ShipAI rely on; the lists returned are
     * what every loop below walks.
     */
    ObjectRepository entities = new ObjectRepository();
    LayeredRenderer<LayerType, Layer> layers = new LayeredRenderer<LayerType, Layer>(LayerType.class);
    DynamicParticleGroup particles = new DynamicParticleGroup();

    public BattleScene() {
        // Registering the group here lets the animation manager animate it, and every emitter
        // created in advance writes its particles into it.
        AnimationManager.getInstance().addAnimation(particles);
    }

    public void addEntity(Object entity) {
        // Any object is accepted, but only LayeredRenderable ones are drawn; a non-renderable
        // object still takes part in advance if it matches a queried class.
        entities.add(entity);
        if (entity instanceof LayeredRenderable)
            layers.add((LayeredRenderable) entity);
    }

    public void removeEntity(Object entity) {
        entities.remove(entity);
        if (entity instanceof LayeredRenderable)
            layers.remove((LayeredRenderable) entity);

        // A ship leaving the scene is told to stop firing with this scene passed in, both when
        // advance destroys it and when an outside caller removes it.
        if (entity instanceof Ship) {
            Ship s = (Ship) entity;
            s.stopFire(this);
        }
    }

    public void advance(float seconds) {
        // Ships advance before movement, so the positions below use the velocities their own logic
        // leaves for this frame.
        List<Ship> ships = entities.getList(Ship.class);
        for (Ship ship : ships) {
            ship.advance(seconds);
        }

        List<Entity> e = entities.getList(Entity.class);
        for (Entity entity : e) {
            Vector2f velocity = entity.getVelocity();
            Vector2f location = entity.getLocation();
            // Location gains velocity times seconds; a velocity of (10, 0) over 0.5 s adds 5 to x.
            location.x += velocity.x * seconds;
            location.y += velocity.y * seconds;
        }

        //check circular collisions
        Vector2f difference = new Vector2f();
        // Starting j at i + 1 tests each unordered pair once; a pair overlaps when center distance
        // is at most the sum of radii, so radii 20 and 30 collide at distance 50 or less.
        for (int i = 0; i < e.size(); i++) {
            Entity first = e.get(i);
            for (int j = i + 1; j < e.size(); j++) {
                Entity second = e.get(j);
                float distance = Vector2f.sub(first.getLocation(), second.getLocation(), difference).length();
                if (distance <= (first.getCollisionRadius() + second.getCollisionRadius())) {
                    Vector2f collAxis = new Vector2f();
                    collAxis.x = first.getLocation().x - second.getLocation().x;
                    collAxis.y = first.getLocation().y - second.getLocation().y;
                    Utils.normalize(collAxis);
                    // Velocities are replaced, not added to: both ships get speed 5 along the line
                    // between centers, first pointing away from second and second the opposite
                    // way, so any earlier speed is lost.
                    collAxis.scale(5); //component speed
                    first.getVelocity().x = collAxis.x;
                    first.getVelocity().y = collAxis.y;

                    collAxis.negate();
                    second.getVelocity().x = collAxis.x;
                    second.getVelocity().y = collAxis.y;
                }
            }
        }

        List<Laser> l = entities.getList(Laser.class);
        List<Object> toRemove = new ArrayList<Object>(); //objects to remove at end
        for (Laser lazer : l) {
            Entity hit = null;
            boolean bypassedShield = false;
            Vector2f hitPoint = null;
            // The laser's own source is skipped. A later entity the beam crosses overwrites hit
            // and hitPoint, so the last crossed entity in list order is the one recorded.
            for (Entity entity : e) {
                if (entity == lazer.getSource())
                    continue;

                //see if test point hit any shields
                float radius = entity.getCollisionRadius();
                // An active shield widens the first test to the shield radius.
                if (entity.getShield().isActive()) {
                    radius = entity.getShieldRadius();
                }
                boolean pastShield = false;
                //check for collided with shield
                Vector2f test = Geometry.intersectLineCircle(lazer.getStart(), lazer.getEnd(), entity.getLocation(), radius);

                //check against shield
                if (test != null && !entity.getShield().covers(test)) {
                    //failed check against shield, go against actual body
                    pastShield = true;
                    // If the shield circle is crossed at a point the shield does not cover, the
                    // beam is retested against the body radius, and pastShield marks that the
                    // shield was bypassed; a miss there leaves test null.
                    radius = entity.getCollisionRadius();
                    test = Geometry.intersectLineCircle(lazer.getStart(), lazer.getEnd(), entity.getLocation(), radius);
                }

                if (test == null)
                    continue;

                // The laser's impact point is updated for each entity it crosses, so it also ends
                // at the last one in list order.
                lazer.setImpactPoint(test);
                bypassedShield = pastShield;
                hit = entity;
                hitPoint = test;
            }

            //check damage to ships
            if (hit != null && hit instanceof Ship) {
                //weapon damage here is * seconds
                float damageRemaining = lazer.getDamage() * seconds;
                // Damage is treated as a per-second rate: 100 over a 0.016 s frame deals 1.6.
                Ship s = (Ship) hit;

                //check shield
                if (s.getShield().isActive() && !bypassedShield) {
                    // The shield drains energy first and any overflow goes on to armor: energy 1
                    // against damage 1.6 leaves energy 0 and 0.6 for armor.
                    float energy = s.getEnergy() - damageRemaining;
                    damageRemaining = 0f; //shields dissipates all damage
                    if (energy < 0) {
                        damageRemaining = -energy;
                        energy = 0;
                    }
                    s.setEnergy(energy);

                    BaseParticleEmitter emitter = EmitterFactory.createShieldHit(hitPoint, particles);
                    AnimationManager.getInstance().addAnimation(emitter);
                }

                //check armor remainder
                if (damageRemaining > 0f) {
                    // Armor is clamped at zero, and reaching zero triggers destruction below.
                    float armor = s.getArmor() - damageRemaining;
                    if (armor < 0) {
                        armor = 0;
                    }
                    s.setArmor(armor);

                    //destroy ship
                    if (s.getArmor() <= 0) {
                        BaseParticleEmitter emitter = EmitterFactory.createExplosion(s, particles);
                        AnimationManager.getInstance().addAnimation(emitter);
                        // Removal is deferred so the entity and laser lists in use are not changed
                        // mid-iteration.
                        toRemove.add(s);
                    }

                    // The hull-hit effect is added whenever armor takes damage, including on the
                    // destroying hit.
                    BaseParticleEmitter emitter = EmitterFactory.createHullHit(hitPoint, particles);
                    AnimationManager.getInstance().addAnimation(emitter);
                }
            }
        }

        // Destroyed ships leave through removeEntity, so they also drop out of layers and stop
        // firing.
        for (Object obj : toRemove) {
            removeEntity(obj);
        }
    }

    public void render() {
        // Layers are drawn first, so particles appear on top of them, drawn at offset (0, 0).
        layers.render(null);
        particles.render(0, 0);
    }

    /**
     * Returns the live repository itself, which ShipAI uses for targeting and validity checks.
     */
    public ObjectRepository getEntities() {
        return entities;
    }
}
