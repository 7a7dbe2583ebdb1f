/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.List;

public interface BuffManagerAPI {
	/**
	 * A temporary effect on a fleet member's stats, such as a repair boost bought at a market.
	 */
	public static interface Buff {
		/** Puts the effect on the member's stats. */
		void apply(FleetMemberAPI member);

		/** Runs down the buff's time, in days. */
		void advance(float days);

		/** A buff that has run out is dropped. */
		boolean isExpired();
	}

	List<Buff> getBuffs();
}
