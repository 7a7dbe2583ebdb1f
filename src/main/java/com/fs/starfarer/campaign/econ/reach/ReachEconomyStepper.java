/*
 * Adds each frame's days to a running total and turns that total into whole economy steps,
 * carrying the remainder to later frames. iterIndex counts steps within a month and wraps to 0 at
 * NUM_ITER_PER_MONTH, and the month's end is reported right after the tick of the step that wraps
 * it. Each step goes through the engine's economy facade.
 */
package com.fs.starfarer.campaign.econ.reach;

import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.econ.Economy;
import com.fs.util.DoNotObfuscate;

/**
 * Steps the economy on game time: the economy interval is split into a number of steps, each
 * reported as an economy tick, and the end of the interval is reported as the month's end.
 */
public class ReachEconomyStepper implements DoNotObfuscate {
	/** The economy stepped; its facade in the engine runs each step. */
	private ReachEconomy econ;
	private float elapsedDays = 0f;
	private int iterIndex = 0;

	public ReachEconomyStepper(ReachEconomy econ) {
		this.econ = econ;
	}

	/** The game days between two steps. */
	public static float getStepDays() {
		// The max with 1 keeps the divisor positive when the iteration count is 0 or less; for
		// example, an interval of 30 days over 3 iterations gives steps of 10 days.
		return Economy.ECONOMY_INTERVAL_IN_GAME_DAYS / Math.max(1, Economy.NUM_ITER_PER_MONTH);
	}

	/**
	 * Runs a step for each step interval the days complete; time past the last one carries over.
	 */
	public void nextFrame(float days) {
		elapsedDays += days;
		float stepDays = getStepDays();
		// A step length of 0 or less would make the loop run forever, so no step runs, though the
		// days keep adding up.
		if (stepDays <= 0) return;
		// A long frame runs several steps; for example, 25 days with 10-day steps runs two steps
		// and keeps 5 days.
		while (elapsedDays >= stepDays) {
			elapsedDays -= stepDays;
			CampaignEngine engine = CampaignEngine.getInstance();
			engine.getEconomy().nextStep();
			engine.reportEconomyTick(iterIndex);
			iterIndex++;
			// When NUM_ITER_PER_MONTH is 0 or less, the index reaches the limit after every step,
			// so each step also reports a month's end.
			if (iterIndex >= Economy.NUM_ITER_PER_MONTH) {
				iterIndex = 0;
				engine.reportEconomyMonthEnd();
			}
		}
	}
}
