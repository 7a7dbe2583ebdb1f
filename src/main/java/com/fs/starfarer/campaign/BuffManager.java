/*
 * Keeps the buffs of one fleet member. advance counts each buff down by campaign days and removes
 * those that expire, and applyBuffs puts the rest on a member's stats. getBuffs returns the list
 * itself, so callers add and remove buffs directly in it.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.BuffManagerAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The temporary effects on one fleet member's stats. They run down with campaign time and are put
 * on the member's stats whenever these are rebuilt.
 */
public class BuffManager implements BuffManagerAPI, DoNotObfuscate {
	private FleetMemberAPI member;
	private List<Buff> buffs = new ArrayList<Buff>();

	public BuffManager(FleetMemberAPI member) {
		this.member = member;
	}

	public FleetMemberAPI getMember() {
		return member;
	}

	/** The live list of buffs. */
	public List<Buff> getBuffs() {
		return buffs;
	}

	/** Runs down every buff by the days and drops those that have run out. */
	public void advance(float days) {
		// Removing through the iterator drops a buff mid-loop without a
		// ConcurrentModificationException, which removing from the list directly would raise.
		Iterator<Buff> iter = buffs.iterator();
		while (iter.hasNext()) {
			Buff buff = iter.next();
			buff.advance(days);
			if (buff.isExpired()) iter.remove();
		}
	}

	/** Puts every buff on the member's stats, in the order they were added. */
	public void applyBuffs(FleetMemberAPI member) {
		// Applies to the member passed in, which need not be the member this manager was made for.
		for (Buff buff : buffs) {
			buff.apply(member);
		}
	}
}
