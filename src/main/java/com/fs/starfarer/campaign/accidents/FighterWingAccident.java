/*
 * Accident risk for fighter wings: generateAccident and getTitle return null, getSeverity returns
 * NONE, and getAdvice returns fixed text. Its getRiskLevel override caps the scale at MINOR, so
 * any ratio above the threshold is MINOR. pickFighterDescription chooses one of three fixed
 * openings for a report sentence.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class FighterWingAccident extends AbstractAccidentRisk {
	
	public FighterWingAccident(FleetData fleet, CargoData cargo, Random random) {
		super(cargo, fleet, random);
	}
	
	@Override
	public AccidentReport generateAccident(AccidentContext context) {
		return null;
	}

	private String pickFighterDescription(AccidentRisk.Severity sev, boolean fighterOnly) {
		String[] choices = new String[] {"A mix-up at the mini-fac producing dormant fighter chassis", 
				"An error in the CSP schedule, compounded by multiple fighter wings being prepared for duty,",
				"一架战机因火控系统故障而紧急着舰"
				};
		// Picks one of the three openings at random and appends " resulted in", so each can be
		// followed by a list of losses.
		return choices[(int)(choices.length * random.nextDouble())] + " resulted in";
	}
	
	@Override
	public AccidentRisk.Severity getSeverity(AccidentContext context) {
		return AccidentRisk.Severity.NONE;
	}
	
	@Override
	public AccidentRisk.Severity getRiskLevel(float fleetPointsToCommand, float threshold) {
		float f = fleetPointsToCommand / threshold;
		if (f <= 1f) {
			return Severity.NONE;
		} else if (f <= 1.25f) {
			return Severity.MINOR;
		} else if (f <= 1.5f) {
			return Severity.MINOR;
		}
		return Severity.MINOR;
	}

	@Override
	public String getTitle(AccidentContext context) {
		return null;
	}

	@Override
	public String getAdvice(AccidentContext context) {
		return "减少战斗机编队的数量，或添置更多拥有机库的舰船";
	}

}
