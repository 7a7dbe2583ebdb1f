/*
 * Lets damage-dealing code pass its source in before damage lands.
 */
package com.fs.starfarer.combat.entities;

/**
 * A target that is told what is about to damage it, just before the damage is applied.
 */
public interface FleetOrders {
	void setParamAboutToApplyDamage(Object damageSource);
}
