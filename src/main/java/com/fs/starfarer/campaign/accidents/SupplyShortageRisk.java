/*
 * Turns days without supplies into accidents. getSeverity maps the day count to a severity, and
 * generateAccident returns null on NONE. Otherwise it picks a cause and builds a report, then
 * fills it with losses. The report's entry checks (getEntries, canAddEntry) decide whether a
 * fallback or a further loss is added. The title, advice and cause switch on whether any days
 * without supplies have passed.
 */
package com.fs.starfarer.campaign.accidents;

import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.campaign.fleet.FleetData;
import com.fs.starfarer.campaign.fleet.FleetMember;

import java.util.Random;

public class SupplyShortageRisk extends AbstractAccidentRisk {

	public SupplyShortageRisk(FleetData fleet, CargoData cargo, Random random) {
		super(cargo, fleet, random);
	}

	@Override
	public AccidentReport generateAccident(AccidentContext context) {
		Severity severity = getSeverity(context);
		if (severity == Severity.NONE) return null;

		FleetMember ship;
		int num;

		String cause = selectCause(context, severity);

		AccidentReport result = new AccidentReport(severity, cause, getTitle(context), getAdvice(context));

		float chance;
		if (severity == Severity.MINOR) {
			// If the random losses added nothing, a combat readiness reduction is tried instead,
			// so a minor accident does not end with an empty report.
			applyRandomLosses(result, true, true, true, 0.5F, 1);

			if (result.getEntries().isEmpty()) {
				reduceRandomShipCR(result, random, 0.1F, 0.15F);
			}

		} else if (severity == Severity.MAJOR) {
			applyRandomLosses(result, true, true, true, 0.5F, 1);

			// One roll drives both steps. Above 0.5, a ship's CR is hit. If no ship was returned,
			// the same roll picks the loss: above 0.67 cargo space, above 0.33 fuel, otherwise
			// crew. A roll of 0.4 skips the CR attempt and loses fuel.
			chance = random.nextFloat();
			if (result.canAddEntry()) {
				ship = null;
				if (chance > 0.5F) { // 50% chance to hit a ship CR
					ship = reduceRandomShipCR(result, random, 0.10f, 0.20f);
				}
				if (ship == null) {
					if (chance > 0.67F) {
						// Max capacity 200 gives 10 to 20 units, at least 1.
						num = (int) (cargo.getMaxCapacity() * (0.05f + 0.05f * random.nextFloat())); // 5-10% of the max capacity
						if (num < 1) {
							num = 1;
						}
						loseCargoSpace(result, num);
					} else if (chance > 0.33F) {
						num = (int) (cargo.getMaxCapacity() * (0.05f + 0.05f * random.nextFloat())); // 5-10% of the max capacity
						if (num < 1) {
							num = 1;
						}
						loseFuel(result, num);
					} else {
						num = (int) ((float) cargo.getTotalCrew() * (0.01f + 0.05f * random.nextFloat())); // 1-6% of crew
						if (num < 1) {
							num = 1;
						}
						loseCrewMembers(result, num);
					}
				}
			}
		} else { // severity == Severity.CRITICAL
			chance = random.nextFloat();
			ship = null;
			// A roll above 0.25 reduces CR whether or not a ship is returned. The same roll then
			// also picks cargo, fuel or crew if the report has room, so 0.5 gives both a CR hit
			// and a fuel loss.
			if (ship == null && chance > 0.25F) { // 75% chance to damage a ship
				reduceRandomShipCR(result, random, 0.10f, 0.40f);
			}
			if (result.canAddEntry()) {
				if (chance > 0.67F) {
					num = (int) (cargo.getMaxCapacity() * (0.05f + 0.15f * random.nextFloat())); // 5-20% of the max capacity
					if (num < 1) {
						num = 1;
					}
					loseCargoSpace(result, num);
				} else if (chance > 0.33F) {
					num = (int) (cargo.getMaxCapacity() * (0.05f + 0.15f * random.nextFloat())); // 5-20% of the max capacity
					if (num < 1) {
						num = 1;
					}
					loseFuel(result, num);
				} else {
					num = (int) ((float) cargo.getTotalCrew() * (0.01f + 0.09f * random.nextFloat())); // 1-10% of crew
					if (num < 1) {
						num = 1;
					}
					loseCrewMembers(result, num);
				}
			}
			// The final random losses are added only if the report still accepts entries.
			if (result.canAddEntry()) {
				applyRandomLosses(result, true, true, true, 0.5F, 1);
			}
		}

		return result;
	}

	private String selectCause(AccidentContext context, Severity severity) {
		String[] causes;
		// The first group of causes blames missing supplies and the second poor planning; each
		// group holds one string per severity.
		if (context.daysWithoutSupplies > 0) { // minor/major/critical
			if (severity == Severity.MINOR) {
				causes = new String[]{
					"缺乏补给进行日常维护而导致事故"
				};
			} else if (severity == Severity.MAJOR) {
				causes = new String[]{
					"缺乏补给进行重点维护而导致事故"
				};
			} else { // severity == Severity.CRITICAL
				causes = new String[]{
					"缺乏补给进行急救维修而导致事故"
				};

			}
		} else {
			if (severity == Severity.MINOR) {
				causes = new String[]{
					"缺乏适当的规划而导致事故"
				};
			} else if (severity == Severity.MAJOR) {
				causes = new String[]{
					"缺乏适当的规划而导致事故"
				};
			} else {
				causes = new String[]{
					"舰队混乱的补给计划导致事故"};
			}
		}
		return causes[(int) (causes.length * random.nextDouble())];
	}

	@Override
	public Severity getSeverity(AccidentContext context) {
		Severity severity = Severity.NONE;
		float f = context.daysWithoutSupplies;
		// The comparisons are strict: 12 days is CRITICAL, exactly 10 is MAJOR, 3 is MINOR, and 1
		// or fewer is NONE.
		if (f > 10) {
			severity = Severity.CRITICAL;
		} else if (f > 5) {
			severity = Severity.MAJOR;
		} else if (f > 1) {
			severity = Severity.MINOR;
		}
		return severity;
	}

	@Override
	public String getTitle(AccidentContext context) {
		// Any positive day count selects the shortage title, even below the MINOR threshold.
		if (context.daysWithoutSupplies > 0) {
			return "缺少补给";
		}
		return "最低补给供应标准";
	}

	/**
	 * Always returns null; getPriority below always returns 0.
	 */
	public String getNote() {
		return null;
	}

	public float getPriority() {
		return 0;
	}

	@Override
	public String getAdvice(AccidentContext context) {
		// Matches the title's test: a positive day count selects the shortage advice, and
		// otherwise the consumption advice is returned.
		if (context.daysWithoutSupplies > 0) {
			return "获得更多补给，或在绝境中凿沉你的一艘船来获得补给。";
		}
		return "降低补给消耗。出售或封存一些舰船或暂停修理降低耗材花费都是很好的方法。";
	}
}
