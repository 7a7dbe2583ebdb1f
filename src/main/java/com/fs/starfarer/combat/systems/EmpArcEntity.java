/*
 * Models an EMP arc as a combat entity that strikes once and then fades. The constructor stores
 * the origin, either in world space or in the anchor's unrotated frame, and picks a target with
 * findTarget, which weights candidates by inverse distance through getPotentialTargets and
 * computeWeight. It then builds the arc graphic and moves the entity to the target. Each advance
 * steps the flicker and, once the graphic's flash is bright enough, calls doDamage exactly once.
 * render draws the arc relative to the anchor when one exists, and isExpired reports true only
 * after damage is done and the flicker alpha reaches zero.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.CombatAsteroidAPI;
import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.EmpArcEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.entities.BaseEntity;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.entities.ship.modules.ShipModule;
import com.fs.starfarer.combat.entities.ship.ShipTrackers.Tracker;
import com.fs.starfarer.combat.systems.EmpArcs.Target;
import com.fs.starfarer.combat.systems.EmpArcs.TargetType;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.EngineSlot;
import com.fs.starfarer.loading.specs.SlotNode;
import com.fs.starfarer.loading.specs.SoundSet;
import com.fs.starfarer.loading.specs.WeaponSlot;
import com.fs.starfarer.music.SoundPlayer;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.renderers.damage.DamageSpark;
import com.fs.util.GeometryUtils;

import java.awt.Color;
import java.util.EnumSet;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

public class EmpArcEntity extends BaseEntity implements CombatEntityAPI, EmpArcEntityAPI {

    /**
     * Arc visual built in the constructor from origin to target. render and advance drive it, and
     * the public setters forward to it, so they must not run before construction ends.
     */
    private EmpArcs.Graphic graphic;

    /**
     * Drives the arc's alpha and lifetime. advance steps it at 0.8 times params.flickerRateMult,
     * and isExpired waits for its alpha to fall to zero.
     */
    private DamageSpark flicker1 = new DamageSpark();

    private EmpArcs.Target target;
    /**
     * With an anchor, this is the origin relative to the anchor's position with its facing undone.
     * Without one, it is the very origPoint vector in world space.
     */
    private Vector2f offset;
    private CombatEntityAPI pointAnchor;

    private Ship source;
    private Color fringe, core;
    private WeaponSlot slot;
    private SoundSet impactSet;
    private final float damAmount;
    private final DamageType damageType;
    private final float empDamAmount;
    private final float maxRange;
    /**
     * The runtime type of this entity (missile, live ship, or anything else) selects the targeting
     * branch in getPotentialTargets. Asteroids also get their own damage branch in doDamage.
     */
    private final CombatEntityAPI empTargetEntity;
    private final boolean pierceTargetShields;
    private Vector2f origPoint;

    /**
     * Pushed into the graphic on every render call, so a setter change shows on the next frame.
     */
    private float coreWidthOverride = -1f;
    private EmpArcParams params;
    /**
     * Guards doDamage so damage lands once. It also keeps isExpired false until that hit has
     * happened.
     */
    private boolean didDamage = false;
    /**
     * When true, render recomputes offset from origPoint and the anchor's current position and
     * facing.
     */
    private boolean updateFromOffsetEveryFrame = false;

    private EnumSet<CombatEngineLayers> layers = EnumSet.of(CombatEngineLayers.ABOVE_SHIPS_AND_MISSILES_LAYER);

    /**
     * Construction order matters. offset must exist before the slot is built, and the slot must
     * exist before findTarget, because target search measures distances from the slot's position.
     * A null params argument is replaced with defaults.
     */
    public EmpArcEntity(Ship source, Vector2f origPoint, CombatEntityAPI pointAnchor, CombatEntityAPI empTarget, DamageType damageType, float damAmount,
                        float empDamAmount, float maxRange, String impactSoundId, float startDelay, Color fringe, Color core, boolean pierceTargetShields, EmpArcParams p) {
        this.source = source;
        this.pointAnchor = pointAnchor;
        this.empTargetEntity = empTarget;
        this.damageType = damageType;
        this.damAmount = damAmount;
        this.empDamAmount = empDamAmount;
        this.maxRange = maxRange;
        this.fringe = fringe;
        this.core = core;
        this.pierceTargetShields = pierceTargetShields;
        this.origPoint = origPoint;
        if (p == null) {
            p = new EmpArcParams();
        }
        this.params = p;

        if (impactSoundId != null) {
            impactSet = SpecStore.getSpec(SoundSet.class, impactSoundId);
        }

        // offset is kept in the anchor's unrotated frame
        if (pointAnchor != null) {
            // Example: origin (110,100) and anchor at (100,100) give (10,0). The rotation by minus
            // the facing then removes the anchor's heading, so the offset turns with the ship
            // later.
            offset = Vector2f.sub(origPoint, pointAnchor.getLocation(), new Vector2f());
            offset = Utils.rotate(offset, -pointAnchor.getFacing());
        } else {
            offset = origPoint;
        }

        // Hidden system slot whose node sits at offset. computePosition and
        // computeRelativePosition then give the arc origin in world space, or relative to the
        // anchor, as the anchor moves and turns.
        slot = new WeaponSlot("blah", WeaponAPI.WeaponType.SYSTEM, WeaponAPI.WeaponSize.SMALL, WeaponSlot.SlotType.HIDDEN,
                new Vector2f(), new SlotNode("blah", offset), 0f, 90f);
        findTarget();
        if (target != null) {

            // Anchored arcs store both endpoints relative to the anchor, which matches the
            // translation render applies. Unanchored arcs use world points directly.
            if (pointAnchor != null) {
                graphic = new EmpArcs.Graphic(slot.computeRelativePosition(pointAnchor), target.getOffset(pointAnchor), fringe, core, params);
            } else {
                graphic = new EmpArcs.Graphic(offset, target.getLocation(), fringe, core, params);
            }

            graphic.setStartDelay(startDelay);
            graphic.setGlowAtStart(true);

            // The entity's own location becomes the struck point rather than the origin.
            getLocation().set(target.getLocation());
        } else {
            getLocation().set(origPoint);
        }
    }

    public void setRenderGlowAtStart(boolean val) {
        graphic.setGlowAtStart(val);
    }
    public void setRenderGlowAtEnd(boolean val) {
        graphic.setGlowAtEnd(val);
    }
    public void setFadedOutAtStart(boolean val) {
        graphic.setFadedOutAtStart(val);
    }

    public Vector2f getTargetLocation() {
        if (target == null)
            return null;
        else
            return target.getLocation();
    }

    public boolean isShieldHit() {
        if (target != null && target.type == TargetType.SHIELD_HIT) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Damage waits until the graphic's flash reaches a brightness of 0.25. If there is no flash,
     * damage happens on the first advance. Once didDamage is set, the check is skipped for good.
     */
    @Override
    public void advance(float amount) {
        flicker1.update(amount * 0.8f * params.flickerRateMult);
        if (!didDamage) {
            boolean goodEnough = true;
            if (graphic.getFlash() != null && graphic.getFlash().getBrightness() < 0.25f) goodEnough = false;
            if (goodEnough) {
                doDamage();
                didDamage = true;
            }
        }

        if (graphic != null) {
            graphic.advance(amount);
        }
    }

    public boolean isUpdateFromOffsetEveryFrame() {
        return updateFromOffsetEveryFrame;
    }
    public void setUpdateFromOffsetEveryFrame(boolean updateFromOffsetEveryFrame) {
        this.updateFromOffsetEveryFrame = updateFromOffsetEveryFrame;
    }

    @Override
    public void render(com.fs.starfarer.api.combat.CombatEngineLayers layer, com.fs.starfarer.combat.CombatViewport viewport) {
        if (pointAnchor != null) {
            // Culls the draw when the anchor, or the world origin if there is no anchor, is
            // farther from the view than maxRange plus 500. A visible arc reaches at most about
            // maxRange from its start.
            if (!viewport.isNearViewport(pointAnchor.getLocation(), maxRange + 500)) {
                return;
            }
        } else {
            if (!viewport.isNearViewport(offset, maxRange + 500)) {
                return;
            }
        }

        if (updateFromOffsetEveryFrame) {
            if (pointAnchor != null) {
                // Same derivation as in the constructor, so an origin fixed in world space stays
                // put while the anchor moves under it.
                offset = Vector2f.sub(origPoint, pointAnchor.getLocation(), new Vector2f());
                offset = Utils.rotate(offset, -pointAnchor.getFacing());
            } else {
                offset = origPoint;
            }
        }


        final float alphaMult = viewport.getAlphaMult();
        // Flicker alpha is scaled by the viewport's alpha and then by 1.5, capped at 1. Example: a
        // flicker of 0.5 at full viewport alpha draws at 0.75, and 0.8 or more draws fully opaque.
        float alpha = flicker1.getAlpha() * alphaMult;

        if (graphic != null) {
            graphic.setCoreWidthOverride(coreWidthOverride);
            if (pointAnchor != null) {
                // Shifts drawing to the anchor's position so the anchor-relative endpoints appear
                // in world space. The pop restores the matrix for later entities.
                GL11.glPushMatrix();
                GL11.glTranslatef(pointAnchor.getLocation().x, pointAnchor.getLocation().y, 0);

                graphic.render(slot.computeRelativePosition(pointAnchor), target.getOffset(pointAnchor), Math.min(1f, alpha * 1.5f));
                GL11.glPopMatrix();
            } else {
                graphic.render(offset, target.getLocation(), Math.min(1f, alpha * 1.5f));
            }
        }
    }

    @Override
    public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean shieldHit, float damageMult, Object source) {
        return null;
    }

    @Override
    public void cleanup() {
    }

    @Override
    public EnumSet<CombatEngineLayers> getActiveLayers() {
        return layers;
    }
    /**
     * Replaces, rather than adds to, the set of layers the arc draws on. The renderer is asked to
     * recompile this entity so the change takes effect.
     */
    public void setLayer(com.fs.starfarer.api.combat.CombatEngineLayers layer) {
        layers = EnumSet.of(layer);
        com.fs.starfarer.combat.CombatEngine.getInstance().getRenderer().recompile(this);
    }

    @Override
    public void init() {
    }

    /**
     * Both conditions are required. An arc whose flash never got bright enough stays alive even
     * when fully faded.
     */
    @Override
    public boolean isExpired() {
        if (flicker1.getAlpha() <= 0 && didDamage) {
            return true;
        }
        return false;
    }

    public void setSingleFlickerMode() {
        setSingleFlickerMode(false);
    }
    /**
     * Resets the flicker. With true, it also derives how long the arc graphic moves. Example: fade
     * duration 0.2 and delay 0.1 give 0.3 × 1.5 × 1.25 × 1.8 ≈ 1.01. Non-negative min and max from
     * params clamp that, and a non-negative override replaces it outright.
     */
    public void setSingleFlickerMode(boolean set) {
        flicker1.reset(set);
        if (set) {
            float dur = (flicker1.getFadeDuration() + flicker1.getFadeDelay()) * 1.5f * 1.25f * 1.8f;
            if (params.movementDurMin >= 0 && dur < params.movementDurMin) dur = params.movementDurMin;
            if (params.movementDurMax >= 0 && dur > params.movementDurMax) dur = params.movementDurMax;
            if (params.movementDurOverride >= 0) dur = params.movementDurOverride;
            graphic.setMovementDuration(dur);
        }
    }

    public void setWarping(float warp) {
        graphic.setWarp(warp);
    }

    @Override
    public CombatEntity getSource() {
        return source;
    }

    /**
     * Applies the hit at the target's world point. Anchored targets are stored relative to the
     * anchor and are added back to its current location. Missiles are checked first, then ships;
     * only when neither is set does an asteroid empTargetEntity take damage. Impact sound plays
     * only for missile and ship hits.
     */
    private void doDamage() {
        Vector2f targetLocation;
        if (pointAnchor != null) {
            targetLocation = Vector2f.add(pointAnchor.getLocation(), target.getOffset(pointAnchor), new Vector2f());
        } else {
            targetLocation = target.getLocation();
        }
        DamageInfo info;

        if (source instanceof ShipAPI) {
            // Only a ShipAPI source supplies stats to the damage info; any other source passes
            // null.
            info = new DamageInfo(damAmount, false, damageType, ((ShipAPI) source).getMutableStats());
        } else {
            info = new DamageInfo(damAmount, false, damageType, null);
        }

        // The EMP amount travels in the same damage info as its flux component.
        info.setFluxComponent(empDamAmount);

        if (target.missile != null) {
            // A missile with no EMP resistance left flames out. Otherwise one point of resistance
            // is consumed, so repeated arcs wear it down before a flame-out.
            if (params.flamesOutMissiles) {
                if (target.missile.getEmpResistance() <= 0) {
                    target.missile.flameOut();
                } else {
                    target.missile.decrEMPResistance();
                }
            }
            // The missile is told which arc is about to hit it before the damage call; the ship
            // branch does the same.
            target.missile.setParamAboutToApplyDamage(this);
            target.missile.applyDamage(targetLocation, info, false, 1f, source);

            if (impactSet != null) {
                SoundPlayer.playSound(impactSet.pickRandomSound(), 1, 1, targetLocation.x, targetLocation.y, 0f, 0f);
            }
        } else if (target.ship != null) {
            target.ship.setParamAboutToApplyDamage(this);
            // Passing true marks a shield hit, so the ship treats the damage as landing on its
            // shield.
            if (target.type == TargetType.SHIELD_HIT) {
                target.ship.applyDamage(targetLocation, info, true, 1f, source);

                if (impactSet != null) {
                    SoundPlayer.playSound(impactSet.pickRandomSound(), 1, 1, targetLocation.x, targetLocation.y, 0f, 0f);
                }
            } else {
                target.ship.applyDamage(targetLocation, info, false, 1f, source);
                if (impactSet != null) {
                    SoundPlayer.playSound(impactSet.pickRandomSound(), 1, 1, targetLocation.x, targetLocation.y, 0f, 0f);
                }
            }
        }
        else if (empTargetEntity instanceof CombatAsteroidAPI) {
            ((BaseEntity) empTargetEntity).applyDamage(targetLocation, info, false, 1f, source);
        }
    }

    /**
     * Collects weighted candidate targets around empTargetEntity. Distances are measured from the
     * origin's world position. Missiles and ship parts must lie within maxRange. Any other entity
     * is added as a single point with no range check, relative to the anchor when there is one.
     */
    public WeightedRandomPicker<Target> getPotentialTargets(boolean preferShieldHits) {
        float range = maxRange;

        WeightedRandomPicker<Target> picker = new WeightedRandomPicker<>();
        Vector2f source;
        if (pointAnchor != null) {
            source = slot.computePosition(pointAnchor);
        } else {
            source = offset;
        }

        if (empTargetEntity instanceof Missile) {
            Missile m = (Missile) empTargetEntity;
            if (Utils.getDistance(source, m.getLocation()) <= range) {
                Target t = new Target(m);
                float w = computeWeight(t, slot);
                // A fizzling missile keeps only a tenth of its weight, so a live missile at the
                // same distance is ten times as likely to be picked.
                if (m.isFizzling()) w *= 0.1f;
                picker.add(t, w);
            }
        } else if (empTargetEntity instanceof Ship && !((Ship) empTargetEntity).isHulk()) {
            Ship a = (Ship) empTargetEntity;
            Utils.getDistance(source, a.getLocation());
            for (EngineSlot eng : a.getEngineLocations()) {
                // A ray runs from a point three collision radii out, on the arc origin's side, in
                // to the engine. If it crosses the shield circle within the shield's arc, the
                // engine is blocked and skipped. When shield hits are preferred, the crossing
                // point, stored relative to the ship center, becomes a candidate instead, with no
                // range check.
                if (a.isShieldOn() && !pierceTargetShields) {
                    // cast a ray from well outside the ship toward the engine to see if the shield is in the way
                    Vector2f engLoc = eng.computePosition(a.getLocation(), a.getFacing());
                    Vector2f targetStart = Vector2f.sub(source, engLoc, new Vector2f());
                    Utils.normalize(targetStart);
                    targetStart.scale(a.getCollisionRadius() * 3);
                    Vector2f.add(targetStart, engLoc, targetStart);
                    Vector2f shieldHit = GeometryUtils.getRayCircleIntersection(targetStart, engLoc,
                            a.getShield().getLocation(), a.getShield().getRadius());
                    if (shieldHit != null && a.getShield().isWithinArc(shieldHit)) {
                        if (preferShieldHits) {
                            Target t = new Target(Vector2f.sub(shieldHit, a.getLocation(), new Vector2f()), a);
                            picker.add(t, computeWeight(t, slot));
                        }
                        continue; // don't add this engine
                    }
                }

                float dist = Utils.getDistance(eng.computePosition(a.getLocation(), a.getFacing()), source);
                if (dist <= range) {
                    Target t = new Target(eng, a);
                    picker.add(t, computeWeight(t, slot));
                }
            }
            for (ShipModule module : a.getModules()) {
                // Only damageable modules that are not on decorative slots are considered. Each
                // goes through the same shield blocking test as the engines.
                if (module.isDamageable() && !(module.getSlot() != null && module.getSlot().isDecorative())) {
                    if (a.isShieldOn() && !pierceTargetShields) {
                        Vector2f moduleLoc = module.getSlot().computePosition(a);
                        Vector2f targetStart = Vector2f.sub(source, moduleLoc, new Vector2f());
                        Utils.normalize(targetStart);
                        targetStart.scale(a.getCollisionRadius() * 3);
                        Vector2f.add(targetStart, moduleLoc, targetStart);
                        Vector2f shieldHit = GeometryUtils.getRayCircleIntersection(targetStart, moduleLoc,
                                a.getShield().getLocation(), a.getShield().getRadius());
                        if (shieldHit != null && a.getShield().isWithinArc(shieldHit)) {
                            if (preferShieldHits) {
                                Target t = new Target(Vector2f.sub(shieldHit, a.getLocation(), new Vector2f()), a);
                                picker.add(t, computeWeight(t, slot));
                            }
                            continue;
                        }
                    }

                    Vector2f moduleLoc = module.getSlot().computePosition(a);
                    float dist = Utils.getDistance(moduleLoc, source);
                    if (dist <= range) {
                        Target t = new Target(module, a);
                        picker.add(t, computeWeight(t, slot));
                    }
                }
            }

            // if all else fails, pick center mass
            if (picker.isEmpty()) {
                // With no engine, module or shield candidate, the ship's center is offered at
                // weight 1, but only if it lies within maxRange.
                if (Utils.getDistance(source, a.getLocation()) <= range) {
                    picker.add(new Target(a), 1f);
                }
            }
        } else {
            if (pointAnchor != null) {
                picker.add(new Target(Vector2f.sub(empTargetEntity.getLocation(), pointAnchor.getLocation(), new Vector2f())));
            } else {
                picker.add(new Target(empTargetEntity.getLocation()));
            }
        }

        return picker;
    }

    // closer targets get a higher weight
    private float computeWeight(Target t, WeaponSlot source) {
        float dist;
        if (pointAnchor != null) {
            dist = t.getOffset(source.getNode().getPosition(), pointAnchor).length();
        } else {
            dist = Utils.getDistance(offset, t.getLocation());
        }
        return 1f / dist;
    }

    /**
     * If no candidate exists, a point 300 units away at a random angle is used. With an anchor,
     * that point stays relative to the anchor, as with other point targets. Without one, it is
     * shifted by the world origin. target is therefore always set on return.
     */
    private void findTarget() {
        WeightedRandomPicker<Target> picker = getPotentialTargets(true);
        target = picker.pick();
        if (target == null) {
            float angle = (float) Math.random() * 360f;
            float dist = 300;
            Vector2f p = Utils.getUnitVector(angle);
            p.scale(dist);
            if (pointAnchor == null) {
                Vector2f.add(p, offset, p);
            }
            target = new Target(p);
        }
    }

    public float getCoreWidthOverride() {
        return coreWidthOverride;
    }
    public void setCoreWidthOverride(float coreWidthOverride) {
        this.coreWidthOverride = coreWidthOverride;
    }

    /**
     * Retargets at the given ship's center using a slot at the ship's origin. With shields up and
     * no piercing, a shield crossing on the ray from location's side becomes the target. Otherwise
     * the center is used only when location is within maxRange, and target is left null when it is
     * not.
     */
    public void setTargetToShipCenter(Vector2f location, ShipAPI source) {
        Ship s = (Ship) source;

        SlotNode fakeNode = new SlotNode("fake_node", new Vector2f());
        WeaponSlot fake = new WeaponSlot("fake", WeaponAPI.WeaponType.SYSTEM, WeaponAPI.WeaponSize.SMALL, WeaponSlot.SlotType.HIDDEN,
                null, fakeNode, 0f, 5f);

        target = null;

        if (s.isShieldOn() && !pierceTargetShields) {
            Ship a = s;
            Vector2f moduleLoc = fake.computePosition(a);
            Vector2f targetStart = Vector2f.sub(location, moduleLoc, new Vector2f());
            Utils.normalize(targetStart);
            targetStart.scale(a.getCollisionRadius() * 3);
            Vector2f.add(targetStart, moduleLoc, targetStart);
            Vector2f shieldHit = GeometryUtils.getRayCircleIntersection(targetStart, moduleLoc,
                    a.getShield().getLocation(), a.getShield().getRadius());
            if (shieldHit != null && a.getShield().isWithinArc(shieldHit)) {
                target = new Target(Vector2f.sub(shieldHit, a.getLocation(), new Vector2f()), a);
                return;
            }
        }

        if (target == null) {
            float dist = maxRange;
            if (Utils.getDistance(s.getLocation(), location) <= dist) {
                Tracker t = new Tracker(null, fake, s);
                target = new Target(t, s);
            }
        }
    }
}
