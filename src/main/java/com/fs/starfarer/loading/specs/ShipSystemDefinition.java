/*
 * Holds a ship system's timings, flux costs, use limits and flags as mutable fields with defaults,
 * keyed by the id given at construction. The type field decides what createSystem builds for a
 * ship: ThrustBoostSystem, WeaponCooldownSystem, or ShipSystemImpl for PLAIN and anything else.
 * Each of these receives this definition itself, so values changed here after creation are shared
 * with systems already built from it. getWeaponTypes hands out the live set rather than a copy.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

import java.util.EnumSet;

/**
 * The spec of a ship system: its charge-up (in), active and charge-down (out) times, cooldown,
 * flux to use and to keep on, uses and their regeneration, whether it toggles, the script that
 * changes the ship's stats while it is on, and what the systems that read them need.
 */
public class ShipSystemDefinition {
	private String id;
	private float in = 0f;
	/**
	 * Defaults: 0 seconds in, 1 active, 0 out and 1 of cooldown.
	 */
	private float active = 1f;
	private float out = 0f;
	private float cooldown = 1f;
	private float fluxPerSecond = 0f;
	private float fluxPerUse = 0f;
	/**
	 * A new definition starts at -1, so it has unlimited uses until setMaxUses gives a count of
	 * zero or more.
	 */
	private int maxUses = -1;
	/**
	 * Starts at 0, so spent uses never return by default; at a rate of 0.5, one spent use comes
	 * back after 2 seconds.
	 */
	private float regen = 0f;
	private boolean toggle = false;
	private boolean turningAllowed = false;
	/**
	 * Both clamps start true, and neither has a setter in this class.
	 */
	private boolean clampMaxSpeedAfter = true;
	private boolean clampTurnRateAfter = true;
	/**
	 * A chance that starts at 0; the flag after it stays false, with no setter in this class.
	 */
	private float flameoutOnImpactChance = 0f;
	private boolean allowFlameoutOnImpactWithFriendly = false;
	/**
	 * Starts empty; EnumSet.noneOf needs the enum class because an empty set has no element to
	 * learn the type from.
	 */
	private EnumSet<WeaponAPI.WeaponType> weaponTypes = EnumSet.noneOf(WeaponAPI.WeaponType.class);
	/**
	 * Null until setStatsScript is called.
	 */
	private ShipSystemStatsScript statsScript;

	public ShipSystemDefinition(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** Seconds to charge up. */
	public float getIn() {
		return in;
	}

	public void setIn(float in) {
		this.in = in;
	}

	/** Seconds it stays on. */
	public float getActive() {
		return active;
	}

	public void setActive(float active) {
		this.active = active;
	}

	/** Seconds to charge down. */
	public float getOut() {
		return out;
	}

	public void setOut(float out) {
		this.out = out;
	}

	public float getCooldown() {
		return cooldown;
	}

	public void setCooldown(float cooldown) {
		this.cooldown = cooldown;
	}

	public float getFluxPerSecond() {
		return fluxPerSecond;
	}

	public void setFluxPerSecond(float fluxPerSecond) {
		this.fluxPerSecond = fluxPerSecond;
	}

	public float getFluxPerUse() {
		return fluxPerUse;
	}

	public void setFluxPerUse(float fluxPerUse) {
		this.fluxPerUse = fluxPerUse;
	}

	/** Uses before it runs dry; below zero for no limit. */
	public int getMaxUses() {
		return maxUses;
	}

	public void setMaxUses(int maxUses) {
		this.maxUses = maxUses;
	}

	/** Uses regained per second. */
	public float getRegen() {
		return regen;
	}

	public void setRegen(float regen) {
		this.regen = regen;
	}

	public boolean isToggle() {
		return toggle;
	}

	public void setToggle(boolean toggle) {
		this.toggle = toggle;
	}

	/** The ship may turn while it is on. */
	public boolean isTurningAllowed() {
		return turningAllowed;
	}

	public void setTurningAllowed(boolean turningAllowed) {
		this.turningAllowed = turningAllowed;
	}

	/** After a boost, the ship slows to its normal top speed. */
	public boolean isClampMaxSpeedAfter() {
		return clampMaxSpeedAfter;
	}

	public boolean isClampTurnRateAfter() {
		return clampTurnRateAfter;
	}

	/** The chance that a hard impact while it is on flames out the engines. */
	public float getFlameoutOnImpactChance() {
		return flameoutOnImpactChance;
	}

	public void setFlameoutOnImpactChance(float flameoutOnImpactChance) {
		this.flameoutOnImpactChance = flameoutOnImpactChance;
	}

	public boolean isAllowFlameoutOnImpactWithFriendly() {
		return allowFlameoutOnImpactWithFriendly;
	}

	/** The weapon types a weapon system acts on. */
	public EnumSet<WeaponAPI.WeaponType> getWeaponTypes() {
		// Returns the set itself rather than a copy, so whatever a caller adds or removes stays in
		// the definition.
		return weaponTypes;
	}

	public ShipSystemStatsScript getStatsScript() {
		return statsScript;
	}

	public void setStatsScript(ShipSystemStatsScript statsScript) {
		this.statsScript = statsScript;
	}

	/** The kind of system the spec makes: a burn drive, a weapon cooldown system, or else a plain one. */
	public static enum SystemType { PLAIN, THRUST_BOOST, WEAPON_COOLDOWN }

	/**
	 * PLAIN by default, so createSystem builds a ShipSystemImpl unless setType chooses otherwise.
	 */
	private SystemType type = SystemType.PLAIN;

	public SystemType getType() {
		return type;
	}

	public void setType(SystemType type) {
		this.type = type;
	}

	/** The system of the spec's kind, for the ship. */
	public com.fs.starfarer.combat.systems.BaseShipSystem createSystem(com.fs.starfarer.combat.entities.Ship ship) {
		// Checked in order; PLAIN, and a null type as well, match neither comparison and fall
		// through to ShipSystemImpl.
		if (type == SystemType.THRUST_BOOST) return new com.fs.starfarer.combat.systems.ThrustBoostSystem(ship, this);
		if (type == SystemType.WEAPON_COOLDOWN) return new com.fs.starfarer.combat.systems.WeaponCooldownSystem(ship, this);
		return new com.fs.starfarer.combat.systems.ShipSystemImpl(ship, this);
	}
}
