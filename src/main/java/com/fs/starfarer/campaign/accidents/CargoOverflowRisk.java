/*
 * Rates and carries out accidents caused by cargo above fleet capacity. getSeverity compares used
 * space with capacity; generateAccident calls it first and returns null on NONE. Otherwise it
 * builds an AccidentReport with a random cause, title and advice, then applies losses that grow
 * with severity. The inherited cargo, fleet and random fields are shared by every method.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class CargoOverflowRisk extends AbstractAccidentRisk {

	public CargoOverflowRisk(FleetData fleet, CargoData cargo, Random random) {
		super(cargo, fleet, random);
	}

	@Override
	public AccidentReport generateAccident(AccidentContext context) {
		Severity severity = getSeverity(context);
		if (severity == Severity.NONE) return null;

		// diff is the overflow in cargo units; the loss amounts below scale with it.
		float currCargo = cargo.getSpaceUsed();
		float maxCargo = cargo.getMaxCapacity();
		float diff = currCargo - maxCargo;

		AccidentReport result = new AccidentReport(severity, buildCause(severity), getTitle(context), getAdvice(context));

		if (severity == Severity.MINOR) {
			applyRandomLosses(result, false, true, true, 0.25F, 0.5f);
			// The loss is a share of the overflow, with a floor of 10 capped by the overflow
			// itself: diff 100 gives max(25, 10) = 25, and diff 4 gives max(1, 4) = 4.
			loseCargoSpace(result, Math.max(diff * 0.25f, Math.min(diff, 10)));
		} else if (severity == Severity.MAJOR) {
			// Kills 0.5% to 1% of total crew, at least one: 400 crew gives 2 to 4.
			int num = (int) Math.max(1, cargo.getTotalCrew() * (0.005F + 0.005f * random.nextFloat()));
			loseCrewMembers(result, num);
			loseCargoSpace(result, Math.max(diff * 0.4f, Math.min(diff, 10)));
			applyRandomLosses(result, false, true, true, 0.25F, 0.5f);
		} else { // severity == CRITICAL;
			// A ship is destroyed only when the overflow is more than twice the capacity, for
			// example capacity 100 with 350 used; otherwise a ship is damaged.
			if (diff > maxCargo * 2) {
				destroyRandomShip(result, 99999, true, true, true);
			} else {
				damageRandomShip(result, true, true, true);
			}
			float max = Math.max(diff * 0.5f, Math.min(diff, 10));
			// Space loss is skipped when the computed amount is 1 or less.
			if (max > 1) {
				loseCargoSpace(result, max);
			}
			applyRandomLosses(result, false, true, true, 0.25F, 0.5f);
		}

		return result;
	}

	private String buildCause(Severity severity) {
		String[] parts = new String[]{"A makeshift cargo container", "An improvised cargo container", "A jury-rigged cargo container"};
		String[] remainder;
		if (severity == Severity.MINOR) {
			remainder = new String[]{"'s magnetic coupling has failed, causing a high-speed collision and resulting in",
				" depressurized, causing a high-speed collision and resulting in",
				" required emergency maintenance, resulting in"};
		} else if (severity == Severity.MAJOR) {
			remainder = new String[]{"'s magnetic coupling has failed, causing a high-speed collision and resulting in",
				" depressurized, scattering high-velocity shrapnel and resulting in"};
		} else if (severity == Severity.CRITICAL) {
			remainder = new String[]{" suffered a catastrophic depressurization, scattering high-velocity debris in the path of your fleet and resulting in"};
		} else {
			remainder = new String[]{" suffered an unknown problem"};
		}

		// nextDouble is below 1, so the index always falls in [0, length); the remainder strings
		// are appended to the chosen prefix.
		String s = parts[(int) (parts.length * random.nextDouble())];
		s += remainder[(int) (remainder.length * random.nextDouble())];
		return s;
	}

	@Override
	public String getAdvice(AccidentContext context) {
		return "处理多余货物，或添置舰船以提高舰队的货运能力";
	}

	@Override
	public Severity getSeverity(AccidentContext context) {
		float currCargo = cargo.getSpaceUsed();
		float maxCargo = cargo.getMaxCapacity();
		// Severity is judged against a capacity of at least 10, so a fleet with almost no cargo
		// space is still compared with a nonzero limit. The loss amounts in generateAccident use
		// the unclamped capacity.
		if (maxCargo < 10) {
			maxCargo = 10;
		}
		return getRiskLevel(currCargo, maxCargo);
	}

	@Override
	public String getTitle(AccidentContext context) {
		return "Cargo capacity exceeded";
	}

	public String getCargoRiskName() {
		return "Makeshift cargo capacity";
	}
}
