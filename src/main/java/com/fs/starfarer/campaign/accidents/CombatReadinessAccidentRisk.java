/*
 * Rates the risk that ships at near-zero combat readiness cause an accident, and builds the report
 * when they do. getSeverity returns MAJOR at the first counted non-fighter member below 0.10 CR
 * that is not covered by repairs running with supplies on hand; otherwise it returns NONE. Fleets
 * in AI mode are never at risk. generateAccident calls getSeverity, stops on NONE, and then fills
 * the report with damage to a random ship and random losses. The cause text is the same for every
 * severity.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;

import java.util.Random;

public class CombatReadinessAccidentRisk extends AbstractAccidentRisk {

	public CombatReadinessAccidentRisk(FleetData fleet, CargoData cargo, Random random) {
		// The superclass takes cargo before fleet, the reverse of this constructor's order.
		super(cargo, fleet, random);
	}

	@Override
	public AccidentReport generateAccident(AccidentRisk.AccidentContext context) {
		AccidentRisk.Severity sev = getSeverity(context);
		if (sev == AccidentRisk.Severity.NONE) return null;
		
		String cause = describeCause(context, sev);
		AccidentReport report = new AccidentReport(sev, cause, getTitle(context), getAdvice(context));
		
		// The helpers add entries to the report, which keeps at most four distinct ones.
		damageRandomShip(report, true, false, true);
		applyRandomLosses(report, true, true, true, 0.5f, 1f);
		
		return report;
	}
	
	private String describeCause(AccidentRisk.AccidentContext context, AccidentRisk.Severity sev) {
		return "A lack of maintenance and the consequent lack of combat readiness has caused an accident that has resulted in ";
	}
	
	public float getRiskOffset() {
		return 0;
	}

	@Override
	public AccidentRisk.Severity getSeverity(AccidentRisk.AccidentContext context) {
		if (fleet.getFleet() != null && fleet.getFleet().isAIMode()) {
			return AccidentRisk.Severity.NONE;
		}
		
		boolean hasSupplies = fleet.getCargo() != null && fleet.getCargo().getSupplies() > 0;
		// An empty fleet counts as all mothballed, but the second loop then has nothing to check
		// and the result is NONE.
		boolean allMothballed = true;
		for (FleetMember member : fleet.getMembers()) {
			if (!member.isMothballed()) {
				allMothballed = false;
				break;
			}
		}
		for (FleetMember member : fleet.getMembers()) {
			// mothballed ships only count when the whole fleet is mothballed
			if (member.isMothballed() && !allMothballed) {
				continue;
			}
			
			if (member.isFighterWing()) continue;
			
			// For example, a ship at 0.05 CR with repairs suspended yields MAJOR. With repairs
			// running and supplies above zero, the same ship is skipped.
			if (member.getCR() < 0.10f) {
				// ships that are being repaired with supplies at hand are safe
				if (!member.isSuspendRepairs() && hasSupplies) {
					continue;
				}
				return AccidentRisk.Severity.MAJOR; 
			}
		}
		
		return AccidentRisk.Severity.NONE;
	}

	@Override
	public String getTitle(AccidentRisk.AccidentContext context) {
		return "0% combat readiness";
	}
	
	public String getCategory() {
		return null;
	}

	@Override
	public String getAdvice(AccidentRisk.AccidentContext context) {
		return "Take steps to restore the combat readiness of your ships as soon as possible. " +
			   "Ships at zero combat readiness continue to be in danger of suffering accidents, " +
			   "unless they're already being repaired.";
	}
}
