/*
 * Keeps one side's battle groups in step with the fleet manager's deployed list. Each advance
 * first takes out members that are no longer deployed. It then files every deployed member without
 * a group into the first ranked group that accepts it, starting a new group at the next rank when
 * none does. Last, it advances every group and discards detached groups left empty.
 * removeFromBattleGroup may be called between advances, and the member it detaches keeps that
 * group until it leaves the field.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One side's battle groups. Each deployed member is in one group: it joins the lowest-ranked group
 * with room when it comes onto the field, leaves its group when it is no longer deployed, and a
 * member taken out of its group goes on alone in a detached group (rank -1) of its own.
 */
public class FleetCommander {
	private CombatFleetManager fleetManager;
	private List<BattleGroup> battleGroups = new ArrayList<BattleGroup>();

	public FleetCommander(CombatFleetManager fleetManager) {
		this.fleetManager = fleetManager;
	}

	public List<BattleGroup> getBattleGroups() {
		return battleGroups;
	}

	/** The group the member is in, or null. */
	public BattleGroup getBattleGroup(DeployedFleetMember member) {
		for (BattleGroup group : battleGroups) {
			// A linear search over every group; if a member were in two groups, the first found
			// would win.
			if (group.getMembers().contains(member)) return group;
		}
		return null;
	}

	/** The member leaves its group for a detached group of its own, with no orders yet. */
	public void removeFromBattleGroup(DeployedFleetMember member) {
		BattleGroup group = getBattleGroup(member);
		if (group != null) group.removeMember(member);
		// The new group gets rank -1, unlike the ranks from 0 up that addToRankedGroup hands out,
		// and addToRankedGroup skips detached groups.
		BattleGroup detached = new BattleGroup(this, fleetManager.getOwner(), -1);
		battleGroups.add(detached);
		detached.getMembers().add(member);
	}

	/** Sorts newly deployed and departed members, then advances the groups; empty detached groups are dropped. */
	public void advance(float amount) {
		List<DeployedFleetMember> deployed = fleetManager.getDeployed();
		for (BattleGroup group : battleGroups) {
			// Walks a copy because removeMember changes the member list being iterated.
			for (DeployedFleetMember member : new ArrayList<DeployedFleetMember>(group.getMembers())) {
				if (!deployed.contains(member)) group.removeMember(member);
			}
		}
		for (DeployedFleetMember member : deployed) {
			if (getBattleGroup(member) == null) addToRankedGroup(member);
		}
		// Walks a copy, so groups added while another group advances, as removeFromBattleGroup
		// adds them, don't break the loop.
		for (BattleGroup group : new ArrayList<BattleGroup>(battleGroups)) {
			group.advance(amount);
		}
		for (Iterator<BattleGroup> iter = battleGroups.iterator(); iter.hasNext();) {
			BattleGroup group = iter.next();
			if (group.isDetachedRank() && group.hasNoMembers()) iter.remove();
		}
	}

	private void addToRankedGroup(DeployedFleetMember member) {
		// Only ranked groups passed over are counted, so a new group takes the next rank: with
		// ranked groups 0 and 1 both refusing the member, it starts group 2.
		int rank = 0;
		for (BattleGroup group : battleGroups) {
			if (group.isDetachedRank()) continue;
			if (group.addMember(member)) return;
			rank++;
		}
		BattleGroup group = new BattleGroup(this, fleetManager.getOwner(), rank);
		battleGroups.add(group);
		group.addMember(member);
	}
}
