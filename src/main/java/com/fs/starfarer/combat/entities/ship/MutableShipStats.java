/*
 * Holds a ship's stats as MutableStat and StatBonus objects, each adjusted by modifiers. create
 * builds an instance, and initFrom then copies base values from the variant's hull spec. Stats the
 * hull doesn't supply keep their field defaults, such as 1 for the time and rate-of-fire
 * multipliers and BASE_MAX_CR for maximum combat readiness. The getters return the held objects
 * themselves, so a modifier added through one is seen by every reader, for example FluxTracker
 * reading flux capacity, dissipation and the zero-flux minimum.
 */
package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.util.DynamicStats;

/**
 * A ship's stats, each a base value with the modifications hull mods, skills and effects put on
 * it.
 */
public class MutableShipStats implements MutableShipStatsAPI {
	/**
	 * The engine stats start at 0 and get their base values from the hull's engine spec in
	 * initFrom.
	 */
	private MutableStat maxSpeed = new MutableStat(0f);
	private MutableStat acceleration = new MutableStat(0f);
	private MutableStat deceleration = new MutableStat(0f);
	private MutableStat maxTurnRate = new MutableStat(0f);
	private MutableStat turnAcceleration = new MutableStat(0f);
	/**
	 * The multipliers start at 1, so unmodified time and fire rates stay as they are.
	 */
	private MutableStat timeMult = new MutableStat(1f);
	private MutableStat breakProb = new MutableStat(0f);
	private MutableStat missileGuidance = new MutableStat(0f);
	private MutableStat eccmChance = new MutableStat(0f);
	/**
	 * These bonuses start empty, and initFrom does not set them.
	 */
	private StatBonus missileHealthBonus = new StatBonus();
	private StatBonus sightRadiusMod = new StatBonus();
	private MutableStat ballisticRoFMult = new MutableStat(1f);
	private MutableStat energyRoFMult = new MutableStat(1f);
	private MutableStat missileRoFMult = new MutableStat(1f);
	private StatBonus hullBonus = new StatBonus();
	/**
	 * Holds stats looked up by string key, such as the "extra_damage" mod that
	 * ExtraDamageCalculator reads.
	 */
	private DynamicStats dynamic = new DynamicStats();
	private MutableStat fluxCapacity = new MutableStat(0f);
	private MutableStat fluxDissipation = new MutableStat(0f);
	private MutableStat suppliesToRecover = new MutableStat(0f);
	private MutableStat suppliesPerMonth = new MutableStat(0f);
	private MutableStat repairRatePercentPerDay = new MutableStat(0f);
	private MutableStat baseCRRecoveryRatePercentPerDay = new MutableStat(0f);
	/**
	 * Starts at BASE_MAX_CR, and initFrom leaves it unchanged.
	 */
	private MutableStat maxCombatReadiness = new MutableStat(BASE_MAX_CR);
	private MutableStat maxBurnLevel = new MutableStat(0f);
	private MutableStat numFighterBays = new MutableStat(0f);
	private StatBonus cargoMod = new StatBonus();
	private StatBonus fuelMod = new StatBonus();
	private StatBonus fuelUseMod = new StatBonus();
	private StatBonus minCrewMod = new StatBonus();
	private StatBonus maxCrewMod = new StatBonus();
	private StatBonus crPerDeploymentPercent = new StatBonus();
	/**
	 * Null until setFleetMember is called.
	 */
	private FleetMemberAPI fleetMember;

	public MutableStat getMaxSpeed() {
		return maxSpeed;
	}

	public MutableStat getAcceleration() {
		return acceleration;
	}

	public MutableStat getDeceleration() {
		return deceleration;
	}

	public MutableStat getMaxTurnRate() {
		return maxTurnRate;
	}

	public MutableStat getTurnAcceleration() {
		return turnAcceleration;
	}

	/** How fast time runs for the ship, 1 normally. */
	public MutableStat getTimeMult() {
		return timeMult;
	}

	/** The chance that the ship breaks apart when destroyed. */
	public MutableStat getBreakProb() {
		return breakProb;
	}

	public StatBonus getHullBonus() {
		return hullBonus;
	}

	public DynamicStats getDynamic() {
		return dynamic;
	}

	/** How well the ship's missiles lead their targets, 0 to 1. */
	public MutableStat getMissileGuidance() {
		return missileGuidance;
	}

	/** The chance that the ship's missiles ignore flares. */
	public MutableStat getEccmChance() {
		return eccmChance;
	}

	public StatBonus getMissileHealthBonus() {
		return missileHealthBonus;
	}

	/** How far the ship sees. */
	public StatBonus getSightRadiusMod() {
		return sightRadiusMod;
	}

	/** How fast ballistic weapons fire, 1 normally. */
	public MutableStat getBallisticRoFMult() {
		return ballisticRoFMult;
	}

	public MutableStat getEnergyRoFMult() {
		return energyRoFMult;
	}

	public MutableStat getMissileRoFMult() {
		return missileRoFMult;
	}

	/** The maximum combat readiness of a ship before crew, skills and hull mods change it. */
	public static final float BASE_MAX_CR = 0.7f;

	/** Stats whose base values are those of the variant's hull. */
	public static MutableShipStats create(ShipVariantAPI variant) {
		// Built with its defaults first and then overwritten from the variant, so any stat
		// initFrom skips keeps its default.
		MutableShipStats stats = new MutableShipStats();
		stats.initFrom(variant);
		return stats;
	}

	/**
	 * Sets the base values from the variant's hull: engines, flux, logistics, repair rates, burn
	 * level and fighter bays.
	 */
	protected void initFrom(ShipVariantAPI variant) {
		// The cast throws for a hull spec of any other class, so the variant must carry a
		// HullSpec.
		HullSpec hull = (HullSpec) variant.getHullSpec();
		// Speed, acceleration, deceleration, turn rate and turn acceleration all come from the
		// hull's engine spec.
		maxSpeed.setBaseValue(hull.getEngineSpec().getMaxSpeed());
		acceleration.setBaseValue(hull.getEngineSpec().getAcceleration());
		deceleration.setBaseValue(hull.getEngineSpec().getDeceleration());
		maxTurnRate.setBaseValue(hull.getEngineSpec().getMaxTurnRate());
		turnAcceleration.setBaseValue(hull.getEngineSpec().getTurnAcceleration());
		breakProb.setBaseValue(hull.getBreakProb());
		fluxCapacity.setBaseValue(hull.getFluxCapacity());
		fluxDissipation.setBaseValue(hull.getFluxDissipation());
		suppliesToRecover.setBaseValue(hull.getSuppliesToRecover());
		suppliesPerMonth.setBaseValue(hull.getSuppliesPerMonth());
		repairRatePercentPerDay.setBaseValue(hull.getRepairPercentPerDay());
		// The CR recovery base reuses the hull's repair percent per day, so both rates start out
		// equal.
		baseCRRecoveryRatePercentPerDay.setBaseValue(hull.getRepairPercentPerDay());
		maxBurnLevel.setBaseValue(hull.getMaxBurn());
		numFighterBays.setBaseValue(hull.getFighterBays());
	}

	/** The member the stats belong to; null for a ship outside any fleet. */
	public FleetMemberAPI getFleetMember() {
		return fleetMember;
	}

	public void setFleetMember(FleetMemberAPI fleetMember) {
		this.fleetMember = fleetMember;
	}

	public MutableStat getFluxCapacity() {
		return fluxCapacity;
	}

	/** Flux dissipated per second. */
	public MutableStat getFluxDissipation() {
		return fluxDissipation;
	}

	/** Supplies it takes to recover the CR a deployment costs. */
	public MutableStat getSuppliesToRecover() {
		return suppliesToRecover;
	}

	/** Supplies the ship uses a month for upkeep. */
	public MutableStat getSuppliesPerMonth() {
		return suppliesPerMonth;
	}

	/** Hull and armor repaired per day, in percent. */
	public MutableStat getRepairRatePercentPerDay() {
		return repairRatePercentPerDay;
	}

	/** CR recovered per day, in percent. */
	public MutableStat getBaseCRRecoveryRatePercentPerDay() {
		return baseCRRecoveryRatePercentPerDay;
	}

	/** The highest CR the ship recovers to, 0 to 1. */
	public MutableStat getMaxCombatReadiness() {
		return maxCombatReadiness;
	}

	public MutableStat getMaxBurnLevel() {
		return maxBurnLevel;
	}

	public MutableStat getNumFighterBays() {
		return numFighterBays;
	}

	public StatBonus getCargoMod() {
		return cargoMod;
	}

	public StatBonus getFuelMod() {
		return fuelMod;
	}

	/** Fuel used per light year. */
	public StatBonus getFuelUseMod() {
		return fuelUseMod;
	}

	public StatBonus getMinCrewMod() {
		return minCrewMod;
	}

	public StatBonus getMaxCrewMod() {
		return maxCrewMod;
	}

	/** CR lost per deployment, in percent. */
	public StatBonus getCRPerDeploymentPercent() {
		return crPerDeploymentPercent;
	}

	/** The flux level up to which the zero-flux engine boost still applies. */
	private MutableStat zeroFluxMinimumFluxLevel = new MutableStat(0f);
	/** The speed the zero-flux engine boost adds. */
	private MutableStat zeroFluxSpeedBoost = new MutableStat(0f);

	public MutableStat getZeroFluxMinimumFluxLevel() {
		return zeroFluxMinimumFluxLevel;
	}

	public MutableStat getZeroFluxSpeedBoost() {
		return zeroFluxSpeedBoost;
	}
}
