package com.fs.starfarer.campaign.fleet;

import com.fs.util.DoNotObfuscate;

import java.awt.Color;

import org.lwjgl.util.vector.Vector2f;

/**
 * One fleet member's ship as the campaign map shows it in its fleet: where it is, how visible it
 * is, and the jitter it shows while warping through a jump.
 */
public class CampaignFleetMemberView implements DoNotObfuscate {
	private CampaignFleet fleet;
	private FleetMember member;
	private float extraAlphaMult = 1f;

	private float jitterIn = 0f;
	private float jitterOut = 0f;
	private float jitterElapsed = 0f;
	private Color jitterColor = null;
	private int jitterCopies = 0;
	private float jitterRange = 0f;

	public CampaignFleetMemberView(CampaignFleet fleet, FleetMember member) {
		this.fleet = fleet;
		this.member = member;
	}

	public CampaignFleet getFleet() {
		return fleet;
	}

	public FleetMember getMember() {
		return member;
	}

	/** The ship's place on the map: no formation is laid out, so it is its fleet's centre. */
	public Vector2f getAbsoluteLocation() {
		return new Vector2f(fleet.getLocation());
	}

	/** The ship moves with its fleet. */
	public Vector2f getAbsoluteVelocity() {
		return new Vector2f(fleet.getVelocity());
	}

	public float getExtraAlphaMult() {
		return extraAlphaMult;
	}

	/** 0 hides the ship, 1 shows it as usual. */
	public void setExtraAlphaMult(float extraAlphaMult) {
		this.extraAlphaMult = extraAlphaMult;
	}

	/**
	 * Starts a jitter: copies of the ship in the colour, spread up to range around it, rising to
	 * full over the in time and then falling away over the out time. Warping out rises (1, 0);
	 * warping in falls (0, 1).
	 */
	public void setJitter(float in, float out, Color color, int copies, float range) {
		jitterIn = in;
		jitterOut = out;
		jitterElapsed = 0f;
		jitterColor = color;
		jitterCopies = copies;
		jitterRange = range;
	}

	/** Whether a jitter started by setJitter has not yet run its in and out times. */
	public boolean isJittering() {
		return jitterColor != null && jitterElapsed < jitterIn + jitterOut;
	}

	/** Runs the jitter on; its fleet's view advances it each frame. */
	public void advance(float amount) {
		if (isJittering()) {
			jitterElapsed += amount;
		}
	}
}
