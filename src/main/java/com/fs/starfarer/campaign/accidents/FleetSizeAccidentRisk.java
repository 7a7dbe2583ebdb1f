/*
 * Rates accident risk from the fleet points in use against a fixed limit of 500 and builds a
 * report scaled to the severity. getRiskLevel maps points and limit to a severity.
 * generateAccident then picks a random cause text and applies a severity-specific mix of effects.
 * MINOR gives ship damage plus random losses. MAJOR adds loseShipsAndCargo with fraction 0.25.
 * CRITICAL uses fraction 0.5, raised to 1 above 1000 points. The advice text is fixed.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class FleetSizeAccidentRisk extends AbstractAccidentRisk {

	public FleetSizeAccidentRisk(FleetData fleet, CargoData cargo, Random random) {
		super(cargo, fleet, random);
	}

	@Override
	public AccidentReport generateAccident(AccidentRisk.AccidentContext context) {
		
		float points = fleet.getFleetPointsUsed();
		// The limit is used directly here rather than through getSeverity, so the floor of 10
		// applied there is skipped. With the constant 500, both give the same severity.
		float maxElem = 500;
		AccidentRisk.Severity sev = getRiskLevel(points, maxElem);
		
		if (sev == AccidentRisk.Severity.NONE) return null;
		
		String prefix = getAccidentText(sev);
		
		AccidentReport report = new AccidentReport(sev, prefix, getTitle(context), getAdvice(context));
		
		// MAJOR applies random losses before loseShipsAndCargo, and CRITICAL applies them after
		// it.
		if (sev == AccidentRisk.Severity.MINOR) {
			damageRandomShip(report, true, true, true);
			applyRandomLosses(report, true, true, true, .25f, .5f);
		} else if (sev == AccidentRisk.Severity.MAJOR) {
			applyRandomLosses(report, true, true, true, .25f, .5f);
			loseShipsAndCargo(report, .25f);
		} else {
			float fraction = 0.5f;
			// a fleet more than twice the limit loses everything it can
			if (points > maxElem * 2) fraction = 1f;
			loseShipsAndCargo(report, fraction);
			applyRandomLosses(report, true, true, true, .25f, .5f);
		}
		
		return report;
	}
	
	private String getAccidentText(AccidentRisk.Severity sev) {
		String[] skeleton = null;
		String[] text = null;
		
		if (sev == AccidentRisk.Severity.MINOR) {
			skeleton = new String [] {"Your command staff produced an incorrect set of logistical support requirements, " +
									  "causing some routine maintenance tasks to be left undone and resulting in"};
			// Since nextDouble is below 1, the index stays within 0..length-1. A one-element array
			// always yields 0 but still consumes a random draw.
			int index = (int) (skeleton.length * random.nextDouble());
			return skeleton[index];
		} else if (sev == AccidentRisk.Severity.MAJOR) {
			skeleton = new String [] {"Important maintenance tasks were left undone in a coordination mixup, " +
									  "causing "};
			text = new String [] {
					  "a spot failure of a ship's artificial gravity generator and resulting in",
					  "a life support system malfunction and resulting in",
					  "a brief shutdown of a ship's reactor containment field and resulting in",
					  "a flicker in a ship's fore radiation screens and resulting in",
			};
			
			// Two draws are taken, the skeleton first and then the text. The skeleton ends with
			// "causing " so the concatenation reads as one sentence.
			return skeleton[(int) (skeleton.length * random.nextDouble())] +
				   text[(int) (text.length * random.nextDouble())];
		} else if (sev == AccidentRisk.Severity.CRITICAL) {
			skeleton = new String [] {"Critical maintenance tasks were left undone in a coordination mixup, " +
					  				  "causing "};
			text = new String [] {
					  "a temporary failure of a ship's artificial gravity generator and resulting in",
					  "a major life support system malfunction and resulting in",
					  "a shutdown of a ship's reactor containment field and resulting in",
					  "the fore radiation screens of a ship to shut off and resulting in",
			};
			
			return skeleton[(int) (skeleton.length * random.nextDouble())] +
				   text[(int) (text.length * random.nextDouble())];
		}
		
		// Reached for NONE, which generateAccident has already turned into a null report.
		return "An unknown accident occurred, resulting in";
	}
	
	@Override
	public AccidentRisk.Severity getSeverity(AccidentRisk.AccidentContext context) {
		float points = fleet.getFleetPointsUsed();
		float maxElem = 500;
		
		// The floor of 10 cannot trigger while the limit is the constant 500.
		if (maxElem < 10) maxElem = 10;
		
		return getRiskLevel(points, maxElem);
	}

	@Override
	public String getTitle(AccidentRisk.AccidentContext context) {
		return "Fleet too large for command ability";
	}

	@Override
	public String getAdvice(AccidentRisk.AccidentContext context) {
		return "凿沉多余的舰船，或提升指挥能力，以便有效统辖更大的舰队";
	}
}
