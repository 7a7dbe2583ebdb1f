/*
 * Carries one fleet member's autoresolve losses: a MutableValue for the CR lost and a hull
 * fraction, set by whatever resolves the fight and read when the member's status applies them.
 */
package com.fs.starfarer.campaign.autoresolve;

import com.fs.starfarer.api.util.MutableValue;
import com.fs.starfarer.campaign.fleet.FleetMember;

/**
 * The losses one fleet member takes outside a fought battle: the CR it loses, and the share of
 * that loss its hull takes as well. The member's status applies them.
 */
public class AutoresolveData {
	private FleetMember member;
	private float hullFraction;
	/**
	 * Made once and handed out live, so callers change the loss through the returned value itself.
	 */
	private MutableValue crLoss = new MutableValue();

	public void setMember(FleetMember member) {
		this.member = member;
	}

	public float getHullFraction() {
		return hullFraction;
	}

	public void setHullFraction(float hullFraction) {
		this.hullFraction = hullFraction;
	}

	public MutableValue getCRLoss() {
		return crLoss;
	}
}
