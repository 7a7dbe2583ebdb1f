/*
 * Models accidents from carrying more personnel (crew plus marines) than the fleet can hold.
 * getSeverity rates the excess against a capacity of at least 10. generateAccident returns null on
 * NONE. Otherwise it sizes a crew loss from the excess, builds a report with a random cause, then
 * removes crew and adds random losses. Each severity differs only in the loss amount and the cause
 * wording.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;

import java.util.Random;

public class PersonnelOverflowRisk extends AbstractAccidentRisk {
	public PersonnelOverflowRisk(FleetData fleet, CargoData cargo, Random random) {
		super(cargo, fleet, random);
	}

	@Override
	public AccidentReport generateAccident(AccidentContext context) {
		// Marines count toward the total but are not part of crew.
		float personnel = cargo.getTotalCrew() + cargo.getMarines();
		float maxPersonnel = cargo.getMaxPersonnel();
		float diff = personnel - maxPersonnel;

		Severity severity = getSeverity(context);
		if (severity == Severity.NONE) return null;

		// Zero covers NONE, which has already returned; each other severity sets losses in the
		// switch.
		float losses = 0;
		switch (severity) {
			case MINOR:
				// The loss is a percentage of the excess, with a floor that the excess itself
				// caps. At diff 20, MINOR, MAJOR and CRITICAL lose 3, 7 and 10. At diff 200 they
				// lose 10, 20 and 50. At diff 2 every severity loses 2.
				losses = Math.max(diff * 0.05f, Math.min(diff, 3));
				break;
			case MAJOR:
				losses = Math.max(diff * 0.1f, Math.min(diff, 7));
				break;
			case CRITICAL:
				losses = Math.max(diff * 0.25f, Math.min(diff, 10));
				break;
		}

		String cause = buildCause(severity);

		AccidentReport result = new AccidentReport(severity, cause, getTitle(context), getAdvice(context));

		// All three branches make the same calls; the int cast truncates the loss, so 2.7 becomes
		// 2.
		if (severity == Severity.MINOR) {
			loseCrewMembers(result, (int) losses);
			applyRandomLosses(result, true, true, false, 0.25F, 0.5f);

		} else if (severity == Severity.MAJOR) {
			loseCrewMembers(result, (int) losses);
			applyRandomLosses(result, true, true, false, 0.25F, 0.5f);
		} else { // severity == CRITICAL;
			loseCrewMembers(result, (int) losses);
			applyRandomLosses(result, true, true, false, 0.25F, 0.5f);
		}

		return result;
	}

	/**
	 * For each severity, picks one of three subjects and one of three outcomes, then appends ",
	 * resulting in" so the report can list the effects after it.
	 */
	private String buildCause(Severity severity) {
		String cause = null;
		if (severity == Severity.MINOR) {
			String[] parts = new String[]{"A makeshift life support system ",
				"A vacuum-tight seal in a makeshift crew compartment ",
				"An improvised habitat "};
			String[] remainder = new String[]{
				"developed a slow leak in the off hours",
				"required emergency maintenance",
				"suffered a brief malfunction"};

			cause = parts[(int) (parts.length * random.nextDouble())];
			cause += remainder[(int) (remainder.length * random.nextDouble())];
			cause += ", resulting in";
		} else if (severity == Severity.MAJOR) {
			String[] parts = new String[]{"A makeshift life support system ",
				"A vacuum-tight seal in a makeshift crew compartment ",
				"An improvised habitat "};
			String[] remainder = new String[]{
				"suffered an extended shutdown",
				"failed unexpectedly",
				"depressurized"};

			cause = parts[(int) (parts.length * random.nextDouble())];
			cause += remainder[(int) (remainder.length * random.nextDouble())];
			cause += ", resulting in";
		} else if (severity == Severity.CRITICAL) {
			String[] parts = new String[]{"A makeshift life support system ",
				"A vacuum-tight seal in a makeshift crew compartment ",
				"An improvised habitat "};
			String[] remainder = new String[]{
				"suffered a catastrophic depressurization",
				"exploded",
				"failed after exposure to an unexpected burst of radiation"};

			cause = parts[(int) (parts.length * random.nextDouble())];
			cause += remainder[(int) (remainder.length * random.nextDouble())];
			cause += ", resulting in";
		} else {
			// Only reached for NONE, which generateAccident filters out before calling here.
			cause = "An unknown accident occurred, resulting in";
		}
		return cause;
	}

	@Override
	public Severity getSeverity(AccidentContext context) {
		float personnel = cargo.getTotalCrew() + cargo.getMarines();
		float maxPersonnel = cargo.getMaxPersonnel();
		// The capacity floor of 10 is used only when rating severity; losses use the raw excess.
		if (maxPersonnel < 10) maxPersonnel = 10;
		return getRiskLevel(personnel, maxPersonnel);
	}

	@Override
	public String getTitle(AccidentContext context) {
		return "Personnel capacity exceeded";
	}

	@Override
	public String getAdvice(AccidentContext context) {
		return "卸载多余的人员，或添置舰船以提高舰队的载人能力";
	}

}
