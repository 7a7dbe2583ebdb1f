package com.fs.starfarer.combat.entities.ship;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.util.DynamicStats;

/**
 * A ship's stats, each a base value with the modifications hull mods, skills and effects put on
 * it.
 */
public class MutableShipStats implements MutableShipStatsAPI {
	private MutableStat maxSpeed = new MutableStat(0f);
	private MutableStat acceleration = new MutableStat(0f);
	private MutableStat deceleration = new MutableStat(0f);
	private MutableStat maxTurnRate = new MutableStat(0f);
	private MutableStat turnAcceleration = new MutableStat(0f);
	private MutableStat timeMult = new MutableStat(1f);
	private MutableStat breakProb = new MutableStat(0f);
	private MutableStat missileGuidance = new MutableStat(0f);
	private MutableStat eccmChance = new MutableStat(0f);
	private StatBonus missileHealthBonus = new StatBonus();
	private StatBonus sightRadiusMod = new StatBonus();
	private MutableStat ballisticRoFMult = new MutableStat(1f);
	private MutableStat energyRoFMult = new MutableStat(1f);
	private MutableStat missileRoFMult = new MutableStat(1f);
	private StatBonus hullBonus = new StatBonus();
	private DynamicStats dynamic = new DynamicStats();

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
}
