/*
 * Declares the combat-side weapon contract by joining SlotControl and WeaponAPI and adding queries
 * and setters for aiming, arc distance, charge, spread, glow, ammo reset, cooldown and damage
 * tracking. Several WeaponAPI methods are restated with @Override so that code holding this
 * interface sees them declared with the internal combat types, such as BaseWeaponSpec, DamageInfo
 * and AmmoTracker.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.SlotControl;
import com.fs.starfarer.combat.entities.ship.damage.DamageTracker;
import com.fs.starfarer.combat.entities.ship.trackers.AimTracker;
import com.fs.starfarer.combat.entities.ship.trackers.AmmoTracker;
import com.fs.starfarer.loading.specs.BaseWeaponSpec;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * The full weapon interface, with methods beyond those of WeaponAPI.
 */
public interface CombatWeapon extends SlotControl, WeaponAPI {
	@Override
	String getId();
	
	@Override
	WeaponType getType();
	@Override
	WeaponSize getSize();
	
	void setPD(boolean pd);
	
	AimTracker getAimTracker();
	
	float distanceFromArc(Vector2f point);
	
	boolean isAlwaysFire();
	
	void setGlowAmount(float amount, Color color);
	
	float getCurrSpread();
	
	@Override
	float getCurrAngle();
	
	
	@Override
	float getRange();

	float getDisplayArcRadius();
	
	float getChargeLevel();

	float getTurnRate();
	
	float getProjectileSpeed();
	
	String getDisplayName();

	
	@Override
	int getAmmo();

	@Override
	int getMaxAmmo();
	
	void resetAmmo();
	
	
	@Override
	float getCooldownRemaining();

	@Override
	float getCooldown();

	@Override
	AmmoTracker getAmmoTracker();

	
	void setRemainingCooldownTo(float fraction);
	
	@Override
	boolean isBeam();

	@Override
	boolean isBurstBeam();

	boolean isPulse();
	
	boolean requiresFullCharge();
	
	@Override
	boolean usesAmmo();

	boolean usesEnergy();

	@Override
	boolean hasAIHint(AIHints hint);
	
	CollisionClass getProjectileCollisionClass();
	
	void beginSelectionFlash();
	
	DamageType getDamageType();

	@Override
	DamageInfo getDamage();

	@Override
	float getFluxCostToFire();

	/**
	 * Restated so that code typed against this interface gets a BaseWeaponSpec back without a
	 * cast. Any implementing class must return that type or a subtype of it.
	 */
	@Override
	BaseWeaponSpec getSpec();
	
	@Override
	boolean isDisabled();

	@Override
	boolean isFiring();
	
	@Override
	boolean isInBurst();
	
	DamageTracker getDamageTracker();
	
	WeaponType getMountType();
}
