package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.collision.Collidable;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import org.lwjgl.util.vector.Vector2f;

/**
 * Interface for entities.
 */
public interface CombatEntity extends Collidable, CombatEntityAPI
{
    /**
     * Get AI controlling this entity, or null if none
     */
    public AI getAI();
    
    /**
     * Set the AI controlling this entity.  Can be null if control should be removed.
     */
    public void setAI(AI ai);
    
    /**
     * Advances a single time step.
     */
    public void advance(float amount);
    
    /**
     * Whether this entity has gone away.
     */
    public boolean isExpired();
    
    
    /**
     * What to do with this entity once it's been flagged for destruction.
     */
    public void cleanup();

    /**
     * Late initialisation on this object.
     */
    public void init();
    
    /**
     * Where this entity is.
     */
    public Vector2f getLocation();

    /**
     * Current velocity in world coords
     */
    public Vector2f getVelocity();
    
    /**
     * Whether this entity is a ghost.
     */
    public boolean isGhost();
    
    /**
     * Make this a ghost.
     */
    public void setGhost(boolean ghost);
    
    /**
     * Apply damage to this entity.
     * @param pt  world location of damage
     * @param damage  the damage
     * @param colliding  the object causing the damage
     */
    public DamageResult applyDamage(Vector2f pt, DamageInfo damage, boolean isHurtFromBehind, float angleToDamage, Object colliding);

    public float getMass();

    public float getFacing();

    public void setFacing(float facing);

    /** Degrees per second, counter-clockwise. */
    public float getAngularVelocity();

    public float getCollisionRadius();

    /** Null when the entity has no shield. */
    public ShieldAPI getShield();

    public int getOwner();

    /** Whether the engine has taken it out of the battle. */
    public boolean wasRemoved();
}
