/*
 * Pairs a fleet member with the refit context it is shown in; both are fixed at construction and
 * this class gives no way to read them back.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.coreui.refit.RefitContext;

/**
 * Where a fleet member shown in the refit screen comes from.
 */
public class FleetMemberSource {
	private final FleetMember member;
	private final RefitContext context;

	public FleetMemberSource(FleetMember member, RefitContext context) {
		this.member = member;
		this.context = context;
	}
}
