package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import org.lwjgl.util.vector.Vector2f;

/**
 * Methods for beam entities, which span a segment from one point to another.
 */
public interface BeamEntityAPI extends CombatEntity
{
    public Vector2f getFrom();

    public Vector2f getTo();

    public CollisionClass getCollisionClass();

    /**
     * Owner of beam source
     */
    public int getOwner();

    /**
     * Indicate this beam has been shortened to account for an obstructed point on its length
     */
    public void wasShortened(Vector2f from, Vector2f to, Collidable obstructedBy);

    /**
     * Notification that this beam has hit something, and the result
     */
    public void notifyDealtDamage(Vector2f pt, DamageResult damageResult, Collidable damaged);

    /**
     * Whether this beam passes through the given entity.
     */
    public boolean pierces(Collidable entity);

    /**
     * BeamEntity always returns true.
     */
    public boolean canCauseInsideBoundsCollision();
    
    public DamageInfo getDamage();
    
    /**
     * Typed as Object; BeamEntity returns its source ship.
     */
    public Object getSource();
    
    public WeaponAPI getWeapon();
    
    /**
     * BeamEntity reports 0 until setImpactMass is called.
     */
    public float getImpactMass();
}
