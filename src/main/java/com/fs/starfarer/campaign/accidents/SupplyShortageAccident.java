/*
 * Accident risk driven by the number of days without supplies. getSeverity maps that count to a
 * tier, and generateAccident builds a report with that tier's prefix, the title and the advice. It
 * then applies tier-specific losses through the inherited helpers and always ends with
 * applyRandomLosses on cargo, fuel and crew at 25 to 50% of any excess. MINOR takes one small loss
 * of cargo, fuel or crew; MAJOR damages a ship and loses cargo or fuel; CRITICAL may destroy a
 * ship.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class SupplyShortageAccident extends AbstractAccidentRisk {

	public SupplyShortageAccident(FleetData fleet, CargoData cargo, Random random) {
		super(cargo, fleet, random);
	}

	@Override
	public AccidentReport generateAccident(AccidentContext context) {
		AccidentRisk.Severity sev = getSeverity(context);
		// At five days or fewer there is no accident and the caller gets null.
		if (sev == Severity.NONE) return null;

		String pref = pickPrefix(sev);
		AccidentReport op = new AccidentReport(sev, 
										pref, 
										getTitle(context), 
										getAdvice(context));
		
		if (sev == Severity.MINOR) {
			// Each of three roughly equal bands of the draw chooses one loss: cargo, fuel or crew.
			float r = random.nextFloat();
			if (r > 0.66f) {
				// 2.5 to 5% of cargo capacity, at least 1. Example: a capacity of 400 gives 10 to
				// 19.
				int space = (int) (cargo.getMaxCapacity() * (0.025f + random.nextFloat() * 0.025f));
				if (space < 1) space = 1;
				loseCargoSpace(op, space);
			} else if (r > 0.33f) {
				int space = (int) (cargo.getMaxCapacity() * (0.025f + random.nextFloat() * 0.025f));
				if (space < 1) space = 1;
				loseFuel(op, space);
			} else {
				// 1 to 2% of total crew, at least 1, so even a small crew loses someone if it has
				// any.
				int crew = (int) (cargo.getTotalCrew() * (0.01f + random.nextFloat() * 0.01f));
				if (crew < 1) crew = 1;
				loseCrewMembers(op, crew);
			}
			applyRandomLosses(op, true, true, true, 0.25f, 0.5f);
		} else if (sev == Severity.MAJOR) {
			damageRandomShip(op, true, true, true);
			
			if (random.nextFloat() > 0.5f) {
				int space = (int) (cargo.getMaxCapacity() * (0.025f + random.nextFloat() * 0.025f));
				if (space < 1) space = 1;
				loseCargoSpace(op, space);
			} else {
				int space = (int) (cargo.getMaxCapacity() * (0.025f + random.nextFloat() * 0.025f));
				if (space < 1) space = 1;
				loseFuel(op, space);
			}
			applyRandomLosses(op, true, true, true, 0.25f, 0.5f);
		} else {
			// The chance of losing a ship grows by 1/30 per day past ten. CRITICAL starts after
			// day 15, so the chance is about 0.17 or more. Example: 22 days gives 0.4, and from 40
			// days on a ship is always lost.
			float lossProbability = Math.max(0f, (context.daysWithoutSupplies - 10f) / 30f);
			loseShipsAndCargo(op, lossProbability);
			// A ship destroyed just before this call raises the excess that the fraction losses
			// can remove.
			applyRandomLosses(op, true, true, true, 0.25f, 0.5f);
		}
		
		return op;
	}

	private String pickPrefix(Severity sev) {
		String[] choices;
		if (sev == Severity.MINOR) {
			choices = new String[] {"A lack of supplies to perform routine maintenance caused an accident that resulted in"};
		} else if (sev == Severity.MAJOR) {
			choices = new String[] {"A lack of supplies to perform priority maintenance caused an accident that resulted in"};
		} else {
			choices = new String[] {"A lack of supplies to perform emergency maintenance caused an accident that resulted in"};
		}
		// Each tier has one choice, so the index is always 0.
		return choices[(int)(choices.length * random.nextDouble())]; 
	}

	@Override
	public AccidentRisk.Severity getSeverity(AccidentContext context) {
		AccidentRisk.Severity level = Severity.NONE;
		
		// Tiers: more than 5 and up to 10 days is MINOR, more than 10 and up to 15 is MAJOR, above
		// 15 is CRITICAL.
		if (context.daysWithoutSupplies > 15) {
			level = Severity.CRITICAL;
		} else if (context.daysWithoutSupplies > 10) {
			level = Severity.MAJOR;
		} else if (context.daysWithoutSupplies > 5) {
			level = Severity.MINOR;
		}
		
		return level;
	}

	@Override
	public String getTitle(AccidentContext context) {
		return "Lack of supplies";
	}

	@Override
	public String getAdvice(AccidentContext context) {
		return "获取更多补给品；若无更好的办法，可凿沉一艘舰船换取补给";
	}
	
}
