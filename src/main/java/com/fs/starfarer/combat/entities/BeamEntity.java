/*
 * Represents a beam as a segment between two mutable points, from and to, carrying a DamageInfo
 * and a firing Ship that supplies its owner. Collision code can read its collision class and ask
 * whether it pierces a given collidable, which is decided by a set of pierced collision classes.
 * The broad-phase radius comes from the segment length. Its location is the to end and its facing
 * is the angle from from to to, so setFacing swings from around to while keeping the length. Many
 * lifecycle and damage methods are empty or return constants, and render draws the segment as a
 * fan of jittered translucent lines.
 */
package com.fs.starfarer.combat.entities;

import com.fs.graphics.particle.TexturedLine;
import com.fs.starfarer.api.combat.BoundsAPI;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.prototype.Utils;

import java.awt.Color;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.lwjgl.util.vector.Vector2f;

public class BeamEntity implements BeamEntityAPI, CombatEntityAPI
{
    private Vector2f from;
    private Vector2f to;
    private DamageInfo damage;
    private Ship source;
    private float impactMass;
    private CollisionClass collisionClass;
    private AI ai;
    private boolean ghost;
    private EnumSet<CollisionClass> piercedClasses;   // collision classes this beam passes through
    private TexturedLine line;
    private Vector2f velocity;
    
    private Map<String, Object> customData;   // only allocate this when needed

    public void addPierced(CollisionClass pierced)
    {
        piercedClasses.add(pierced);
    }

    @Override
    public Vector2f getFrom()
    {
        // Returns the live field, so a caller that changes this vector moves the beam's start.
        return from;
    }

    @Override
    public Vector2f getTo()
    {
        return to;
    }

    @Override
    public boolean canCauseInsideBoundsCollision()
    {
        return true;
    }

    @Override
    public boolean pierces(Collidable entity)
    {
        // A null entity, or one whose collision class was never passed to addPierced, is not
        // pierced.
        if (entity != null && piercedClasses.contains(entity.getCollisionClass()))
        {
            return true;
        }
        return false;
    }
    
    public BeamEntity()
    {
        from = new Vector2f();
        to = new Vector2f();
        // Starting empty means pierces returns false for every entity until addPierced is called.
        piercedClasses = EnumSet.noneOf(CollisionClass.class);
        impactMass = 0f;
        collisionClass = CollisionClass.RAY;
        this.ai = null;
        ghost = false;
        
        velocity = new Vector2f();
        
        line = new TexturedLine();
        // The strands fade from alpha 10 at their start to alpha 30 at their end, in the same red,
        // at width 7.
        line.setColorFrom(new Color(255, 70, 70, 10));
        line.setColorTo(new Color(255, 70, 70, 30));
        line.setWidth(7f);
    }
    
    public void render()
    {
        float fx = from.x;
        float fy = from.y;

        float tx = to.x;
        float ty = to.y;

        // Unit vector built from the angle of to minus from; each strand's start point is shifted
        // along it.
        Vector2f centerNormal = Utils.getUnitVector(Utils.getAngle(Vector2f.sub(new Vector2f(tx, ty),
                                                                       new Vector2f(fx, fy),
                                                                       new Vector2f())));

        // Strands are drawn between preBatch and postBatch, which must stay paired around the
        // loop.
        line.preBatch();
        // make a beam look like a magic ray of doom using sparkling coloury lines
        for (int i = 0; i < 24; i++)
        {
            float startFuzzScale = 3f;
            // Each random term lies in [-0.5, 0.5), so after scaling by 3 an endpoint jitters by
            // up to 1.5 units per axis, freshly each frame.
            float startFuzzX = (float) Math.random() - 0.5f;
            float startFuzzY = (float) Math.random() - 0.5f;
            float endFuzzScale = 3f;
            float endFuzzX = (float) Math.random() - 0.5f;
            float endFuzzY = (float) Math.random() - 0.5f;

            // Strand i starts (i + 3) * 2 units along centerNormal: 6 for i = 0, up to 52 for i =
            // 23.
            float offset = (i + 3) * 2f;

            line.setFrom(fx + startFuzzX * startFuzzScale + centerNormal.x * offset, fy + startFuzzY * startFuzzScale + centerNormal.y * offset);
            line.setTo(tx + endFuzzX * endFuzzScale + centerNormal.x, ty + endFuzzY * endFuzzScale + centerNormal.y);
            line.renderFixed();
        }
        line.postBatch();
    }

    public Ship getSourceShip()
    {
        return source;
    }
    
    public void setSource(ShipAPI source)
    {
        // The cast means only a Ship may be passed; any other ShipAPI implementation throws
        // ClassCastException.
        this.source = (Ship)source;
    }
    
    public DamageInfo getDamage()
    {
        return damage;
    }
    
    public void setDamage(DamageInfo damage)
    {
        this.damage = damage;
    }
    
    @Override
    public CollisionClass getCollisionClass()
    {
        return collisionClass;
    }

    @Override
    public int getOwner()
    {
        // Reads the owner from the source ship, so setSource must have been called first or this
        // throws NullPointerException.
        return this.source.getOwner();
    }

    public void setCollisionClass(CollisionClass collisionClass)
    {
        this.collisionClass = collisionClass;
    }
    
    public void advance(float amount)
    {
        
    }
    
    public void cleanup()
    {
        
    }
    
    public AI getAI()
    {
        return ai;
    }
    
    public boolean isExpired()
    {
        return false;
    }
    
    public void setAI(AI ai)
    {
        this.ai = ai;
    }
    
    public boolean isGhost()
    {
        return ghost;
    }
    
    public void setGhost(boolean ghost)
    {
        this.ghost = ghost;
    }
    
    public void wasShortened(Vector2f from, Vector2f to, Collidable shortener)
    {
        
    }
    
    public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean isHurtFromBehind,
                                    float angleToDamage, Object colliding)
    {
        return new DamageResult();
    }

    @Override
    public void init()
    {
        
    }
    
    public float getImpactMass()
    {
        return impactMass;
    }
    
    public void setImpactMass(float impactMass)
    {
        this.impactMass = impactMass;
    }
    
    @Override
    public void notifyDealtDamage(Vector2f point, DamageResult damage, Collidable damaged)
    {
        
    }
    
    public Vector2f getLocation()
    {
        // The to end of the segment serves as the beam's position.
        return to;
    }
    
    public Vector2f getVelocity()
    {
        // Starts as a zero vector, and no method of this class changes it.
        return velocity;
    }
    
    public float getCollisionRadius()
    {
        // Segment length plus a 25-unit margin: from (0, 0) to (300, 400) gives 500 + 25 = 525.
        return Utils.getDistance(from, to) + 25f;
    }
    
    public BoundsAPI getExactBounds()
    {
        return null;
    }
    
    public float getFacing()
    {
        return Utils.getAngle(from, to);
    }
    
    public void setFacing(float facing)
    {
        // to keep the length of the beam constant from the ship to the endpoint, we must move the from of the beam
        // move 'from' by 'facing' degrees along the segment from 'to' to 'from'
        float radius = Utils.getDistance(from, to);
               
        // from is rebuilt as the unit vector at facing + 180, scaled by the old length and then
        // offset by to, so the length is unchanged and only the direction turns.
        from.set(Utils.getUnitVector(facing + 180));
        from.scale(radius);
        
        Vector2f.add(from, to, from);
    }
    
    public float getHitpoints()
    {
        return 0f;
    }

    public float getHullLevel()
    {
        return 1f;
    }

    public float getMaxHitpoints()
    {
        return 0f;
    }
    
    public ShieldAPI getShield()
    {
        return null;
    }
    
    public float getMass()
    {
        return 0f;
    }
    
    public void setMass(float mass)
    {
        
    }
    
    public void setOwner(int owner)
    {
        // The owner always comes from the source ship, so this setter throws instead of storing
        // anything.
        throw new RuntimeException("setOwner() unavailable on beam objects as they're attached to the firing entity. Set the owner of the entity instead");
    }
    
    public float getAngularVelocity()
    {
        return 0f;
    }

    public void setAngularVelocity(float velocity)
    {
        
    }
    
    public void setCollisionRadius(float radius)
    {
        
    }

    @Override
    public WeaponAPI getWeapon()
    {
        return null;
    }
    
    public void setCustomData(String key, Object data)
    {
        if (customData == null)
        {
            customData = new LinkedHashMap<String, Object>();
        }
        customData.put(key, data);
    }
    
    public void removeCustomData(String key)
    {
        if (customData != null)
        {
            customData.remove(key);
            if (customData.isEmpty())
            {
                // Dropping the emptied map returns the beam to the unallocated state; the next
                // setCustomData makes a new map.
                customData = null;
            }
        }
    }
    
    public Map<String, Object> getCustomData()
    {
        if (customData == null)
        {
            // With no data yet, a new empty map is returned but not stored, so anything put into
            // it is not kept; use setCustomData to add entries.
            return new LinkedHashMap<String, Object>();
        }
        return customData;
    }
    
    public void setHitpoints(float armor)
    {
        
    }
    
    public boolean isPointInBounds(Vector2f point)
    {
        return false;
    }
    
    public boolean wasRemoved()
    {
        return false;
    }
    
    public Object getSource()
    {
        // Returns the same object as getSourceShip, typed as Object for BeamEntityAPI.
        return getSourceShip();
    }
}
