package com.fs.starfarer.campaign.fleet;

/**
 * Supply bookkeeping for fleet members.
 */
public class LogisticsModule {
	/**
	 * Supplies a day the member uses while it recovers CR: its supplies per percent of CR times
	 * the percent it recovers a day. Example: 1 supply per percent at 0.05 a day gives 5.
	 */
	public static float getRecoverySupplyUsePerDay(FleetMember member) {
		return member.getSuppliesPerPercentCR() * member.getRepairTracker().getRecoveryRate() * 100f;
	}
}
