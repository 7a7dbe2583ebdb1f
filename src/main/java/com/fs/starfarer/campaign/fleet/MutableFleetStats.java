/*
 * Holds a fleet-wide burn bonus, an acceleration multiplier and a dynamic stats store. It also
 * keeps a list of multipliers added for a number of days to any MutableStat. addTemporaryModMult
 * puts a multiplier on its stat and records it, and advance counts days down and removes the
 * multiplier from its stat when time runs out. A temporary multiplier lasts only as long as the
 * fleet keeps calling advance.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.fleet.MutableFleetStatsAPI;
import com.fs.starfarer.api.util.DynamicStatsAPI;
import com.fs.starfarer.util.DynamicStats;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The modifiers on a campaign fleet as a whole: its burn level, how fast it changes speed, named
 * dynamic stats, and multipliers that last a number of days.
 */
public class MutableFleetStats implements MutableFleetStatsAPI, DoNotObfuscate {

	/** A multiplier put on a stat for a number of days. */
	private static class TemporaryMod implements DoNotObfuscate {
		private MutableStat stat;
		private String source;
		private float daysLeft;
	}

	private StatBonus fleetwideMaxBurnMod = new StatBonus();
	private MutableStat accelerationMult = new MutableStat(1f);
	private DynamicStats dynamic = new DynamicStats();
	/**
	 * Each entry pairs a stat with a source, and addTemporaryModMult keeps at most one entry for
	 * each pair.
	 */
	private List<TemporaryMod> temporaryMods = new ArrayList<TemporaryMod>();

	@Override
	public StatBonus getFleetwideMaxBurnMod() {
		return fleetwideMaxBurnMod;
	}

	@Override
	public MutableStat getAccelerationMult() {
		return accelerationMult;
	}

	@Override
	public DynamicStatsAPI getDynamic() {
		return dynamic;
	}

	/**
	 * A second call with the same source on the same stat replaces the value and restarts the
	 * days. The stat keeps no text for multipliers, so the description is not stored.
	 */
	@Override
	public void addTemporaryModMult(float value, String source, String desc, float durationDays, MutableStat stat) {
		TemporaryMod mod = null;
		for (TemporaryMod curr : temporaryMods) {
			// Stats are matched by identity, so two different stat objects never share an entry
			// even if their values are equal.
			if (curr.stat == stat && curr.source.equals(source)) {
				mod = curr;
				break;
			}
		}
		if (mod == null) {
			mod = new TemporaryMod();
			mod.stat = stat;
			mod.source = source;
			temporaryMods.add(mod);
		}
		// The days are set after the lookup, so re-adding an existing multiplier restarts its
		// count instead of adding to it.
		mod.daysLeft = durationDays;
		stat.modifyMult(source, value);
	}

	/**
	 * Counts the temporary multipliers down and takes off those whose days have run out; with 10
	 * days, ten days of advance remove it.
	 */
	public void advance(float days) {
		Iterator<TemporaryMod> iter = temporaryMods.iterator();
		while (iter.hasNext()) {
			TemporaryMod mod = iter.next();
			mod.daysLeft -= days;
			// At zero or below the multiplier is removed: 10 days advanced in steps of 3 runs out
			// on the fourth step, at -2.
			if (mod.daysLeft <= 0) {
				mod.stat.unmodifyMult(mod.source);
				iter.remove();
			}
		}
	}
}
