/*
 * Handles accidents caused by fuel above fleet fuel capacity. getSeverity rates the excess, and
 * generateAccident returns null on NONE. Otherwise it builds a report and removes fuel, crew or
 * ships according to severity, adding random losses in every case. The cause text is assembled
 * from random pieces plus a fixed suffix.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class FuelOverflowRisk extends AbstractAccidentRisk {
	public FuelOverflowRisk(FleetData fleet, CargoData cargo, Random random) {
		super(cargo, fleet, random);
	}

	@Override
	public AccidentReport generateAccident(AccidentContext context) {
		float currFuel = cargo.getFuel();
		float maxFuel = cargo.getMaxFuel();
		Severity severity = getSeverity(context);
		if (severity == Severity.NONE) return null;
		// diff is the fuel above capacity.
		float diff = currFuel - maxFuel;

		AccidentReport result = new AccidentReport(severity, buildCause(severity), getTitle(context), getAdvice(context));

		int num;
		if (severity == Severity.MINOR) {
			// The cast truncates: diff 30 gives max(7.5, 10) = 10, and diff 5.5 gives max(1.375,
			// 5.5) = 5.5, so 5 fuel is lost.
			int max = (int) Math.max(diff * 0.25f, Math.min(diff, 10));
			loseFuel(result, max);
			applyRandomLosses(result, true, false, true, 0.25f, 0.5f);
		} else if (severity == Severity.MAJOR) {
			int max = (int) Math.max(diff * 0.4f, Math.min(diff, 10));
			loseFuel(result, max);
			// The crew fraction is 0.5% plus up to 50%, at least one: 100 crew loses between 1 and
			// about 50.
			num = (int) Math.max(1, cargo.getTotalCrew() * (0.005f + 0.5f * random.nextFloat()));
			loseCrewMembers(result, num);
			applyRandomLosses(result, true, false, true, 0.25f, 0.5f);
		} else { // severity == CRITICAL;
			// A ship is destroyed only when the excess is more than twice the fuel capacity.
			if (diff > maxFuel * 2) {
				destroyRandomShip(result, 99999, true, true, true);
			} else {
				damageRandomShip(result, true, true, true);
			}
			int max = (int) Math.max(diff * 0.5f, Math.min(diff, 10));
			loseFuel(result, max);
			applyRandomLosses(result, true, false, true, 0.25f, 0.5f);
		}

		return result;
	}

	private String buildCause(Severity severity) {
		String[] parts = new String[]{"离开", "A valve's magnetic seal", "事故报告"};
		String[] remainder;
		if (severity == Severity.MINOR || severity == Severity.MAJOR) {
			remainder = new String[]{
				" developed a slow leak",
				" required emergency maintenance"
			};
		} else if (severity == Severity.CRITICAL) {
			remainder = new String[]{
				"重要",
				"紧急",
				" exploded"
			};
		} else {
			remainder = new String[]{"程度："};
		}

		String s = parts[(int) (parts.length * random.nextDouble())];
		s += remainder[(int) (remainder.length * random.nextDouble())];

		// A fixed suffix is appended after the random prefix and remainder.
		s += "原因：";

		return s;
	}

	@Override
	public String getAdvice(AccidentContext context) {
		return "处理多余燃料，或添置舰船以提高舰队的燃料容量";
	}

	@Override
	public Severity getSeverity(AccidentContext context) {
		float currFuel = cargo.getFuel();
		float maxFuel = cargo.getMaxFuel();
		// The capacity floor of 10 applies only to rating severity; generateAccident's loss
		// amounts use the raw maximum.
		if (maxFuel < 10) maxFuel = 10;
		return getRiskLevel(currFuel, maxFuel);
	}

	@Override
	public String getTitle(AccidentContext context) {
		return "建议：";
	}
}
