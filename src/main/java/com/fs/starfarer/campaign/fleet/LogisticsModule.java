package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.fleet.FleetLogisticsAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.accidents.AccidentReport;
import com.fs.starfarer.campaign.accidents.AccidentRisk;
import com.fs.starfarer.campaign.accidents.CargoOverflowRisk;
import com.fs.starfarer.campaign.accidents.CombatReadinessAccidentRisk;
import com.fs.starfarer.campaign.accidents.FighterWingAccident;
import com.fs.starfarer.campaign.accidents.FleetSizeAccidentRisk;
import com.fs.starfarer.campaign.accidents.FuelOverflowRisk;
import com.fs.starfarer.campaign.accidents.PersonnelOverflowRisk;
import com.fs.starfarer.campaign.accidents.SupplyShortageAccident;
import com.fs.starfarer.campaign.accidents.SupplyShortageRisk;
import com.fs.util.DoNotObfuscate;

import java.util.Random;

/**
 * A fleet's supply bookkeeping: what it uses each day to keep its ships up and to recover their
 * combat readiness, what carrying too much or having too many ships costs on top, and the daily
 * step that takes those supplies from the cargo and moves every ship's readiness and repairs on.
 */
public class LogisticsModule implements FleetLogisticsAPI, DoNotObfuscate {

	private final CampaignFleet fleet;

	/** Days in a row the fleet has needed supplies and had none. */
	private float daysWithoutSupplies = 0f;

	/** Days since the player fleet's risks last ran; they run once a day. */
	private float daysSinceAccidentCheck = 0f;
	private Random random = new Random();

	public LogisticsModule(CampaignFleet fleet) {
		this.fleet = fleet;
	}

	/**
	 * Supplies a day the ship uses while it recovers combat readiness: its recovery rate in percent
	 * a day times the supplies one percent costs. At 5% a day and 1 supply a percent, 5.
	 */
	public static float getRecoverySupplyUsePerDay(FleetMember member) {
		return member.getRepairTracker().getRecoveryRate() * 100f * member.getSuppliesPerPercentCR();
	}

	/** Supplies a day the ship uses for upkeep: a thirtieth of its monthly upkeep. */
	public static float getMaintenanceSupplyUsePerDay(FleetMember member) {
		return member.getStats().getSuppliesPerMonth().getModifiedValue() / 30f;
	}

	/** Upkeep of every ship, and recovery of those below their maximum readiness. */
	public float getTotalSuppliesPerDay() {
		float total = 0f;
		for (FleetMember member : fleet.getFleetData().getMembers()) {
			total += getMaintenanceSupplyUsePerDay(member);
			if (!member.isMothballed() && member.getRepairTracker().getCR() < member.getRepairTracker().getMaxCR()) {
				total += getRecoverySupplyUsePerDay(member);
			}
		}
		return total;
	}

	/** Upkeep of every ship, without recovery. */
	public float getMaintenancePerDay() {
		float total = 0f;
		for (FleetMember member : fleet.getFleetData().getMembers()) {
			total += getMaintenanceSupplyUsePerDay(member);
		}
		return total;
	}

	/**
	 * The share carried over capacity times the fleet's upkeep: 150 in a hold of 100 with 2 a day
	 * of upkeep costs 1 a day more.
	 */
	private float getExcessCost(float carried, float capacity) {
		float excess = carried - capacity;
		if (excess <= 0) return 0f;
		return excess / Math.max(1f, capacity) * getMaintenancePerDay();
	}

	@Override
	public float getExcessCargoCapacitySupplyCost() {
		CargoData cargo = fleet.getCargo();
		return getExcessCost(cargo.getSpaceUsed(), cargo.getMaxCapacity());
	}

	@Override
	public float getExcessFuelCapacitySupplyCost() {
		CargoData cargo = fleet.getCargo();
		return getExcessCost(cargo.getFuel(), cargo.getMaxFuel());
	}

	@Override
	public float getExcessPersonnelCapacitySupplyCost() {
		CargoData cargo = fleet.getCargo();
		return getExcessCost(cargo.getTotalPersonnel(), cargo.getMaxPersonnel());
	}

	/**
	 * The average upkeep of a ship times the number of ships over the limit: 32 ships with a limit
	 * of 30 and 16 a day of upkeep cost 1 a day more.
	 */
	@Override
	public float getExcessShipsSupplyCost() {
		int num = fleet.getFleetData().getNumMembers();
		int excess = num - Global.getSettings().getMaxShipsInFleet();
		if (excess <= 0 || num <= 0) return 0f;
		return getMaintenancePerDay() / num * excess;
	}

	/** Every extra cost of carrying too much or having too many ships, capped by the setting. */
	public float getExcessSupplyCostPerDay() {
		float cost = getExcessCargoCapacitySupplyCost() + getExcessFuelCapacitySupplyCost() +
					 getExcessPersonnelCapacitySupplyCost();
		float max = Global.getSettings().getFloat("maxSuppliesPerDayForOverCapacity");
		if (cost > max) cost = max;
		return cost + getExcessShipsSupplyCost();
	}

	/** Whether any ship needs repairs or is below its maximum readiness. */
	public boolean repairsNeeded() {
		for (FleetMember member : fleet.getFleetData().getMembers()) {
			if (member.needsRepairs()) return true;
			if (!member.isMothballed() && member.getRepairTracker().getCR() < member.getRepairTracker().getMaxCR()) {
				return true;
			}
		}
		return false;
	}

	public float getDaysWithoutSupplies() {
		return daysWithoutSupplies;
	}

	/**
	 * Takes the day's supplies from the cargo and moves every ship's readiness and repairs on. A
	 * fleet in AI mode keeps no supply count and always counts as supplied; any other fleet counts
	 * as supplied while it has supplies left before this step.
	 */
	public void advance(float days) {
		boolean withSupplies = true;
		if (!fleet.isAIMode() && days > 0) {
			CargoData cargo = fleet.getCargo();
			float needed = (getTotalSuppliesPerDay() + getExcessSupplyCostPerDay()) * days;
			float have = cargo.getSupplies();
			withSupplies = have > 0 || needed <= 0;
			cargo.removeSupplies(Math.min(needed, have));
			if (withSupplies) {
				daysWithoutSupplies = 0f;
			} else {
				daysWithoutSupplies += days;
			}
			daysSinceAccidentCheck += days;
			if (daysSinceAccidentCheck >= 1f && fleet.isPlayerFleet()) {
				daysSinceAccidentCheck -= 1f;
				checkForAccidents();
			}
		}
		for (FleetMember member : fleet.getFleetData().getMembers()) {
			member.getRepairTracker().advanceCRAndRepairs(days, withSupplies);
		}
	}

	/**
	 * Burns fuel for a distance travelled in hyperspace: the fleet's fuel per light year for every
	 * light year, so 2000 units at 2000 units a light year and 3 fuel a light year cost 3. A fleet
	 * in AI mode uses none; the fuel never goes below 0.
	 */
	public void consumeFuelForDistance(float distance) {
		if (fleet.isAIMode() || distance <= 0) return;
		CargoData cargo = fleet.getCargo();
		float lightYears = distance / Global.getSettings().getFloat("unitsPerLightYear");
		float fuel = lightYears * fleet.getFleetData().getFuelPerLightYear();
		cargo.removeFuel(Math.min(fuel, cargo.getFuel()));
	}

	/**
	 * Runs every logistics risk once against the fleet and its cargo; each accident's losses are
	 * taken at once and its report goes to the campaign UI.
	 */
	private void checkForAccidents() {
		FleetData data = fleet.getFleetData();
		CargoData cargo = fleet.getCargo();
		AccidentRisk.AccidentContext context = new AccidentRisk.AccidentContext();
		context.daysWithoutSupplies = daysWithoutSupplies;
		AccidentRisk[] risks = {
				new CargoOverflowRisk(data, cargo, random), new FuelOverflowRisk(data, cargo, random),
				new PersonnelOverflowRisk(data, cargo, random), new SupplyShortageRisk(data, cargo, random),
				new SupplyShortageAccident(data, cargo, random), new FleetSizeAccidentRisk(data, cargo, random),
				new CombatReadinessAccidentRisk(data, cargo, random), new FighterWingAccident(data, cargo, random)};
		for (AccidentRisk risk : risks) {
			AccidentReport report = risk.generateAccident(context);
			if (report != null) {
				CampaignEngine.getInstance().getCampaignUI().showAccidentReport(report);
			}
		}
	}
}
