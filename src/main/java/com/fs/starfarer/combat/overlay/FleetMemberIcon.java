/*
 * A UI panel that keeps the deployed member it was given; its advance, input and render hooks are
 * all empty, so it adds no per-frame behavior of its own to UIPanel.
 */
package com.fs.starfarer.combat.overlay;

import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.util.input.AdvanceContext;

/**
 * The war room tooltip's picture of a deployed member, which carries the member's tooltip.
 */
public class FleetMemberIcon extends UIPanel {
	private DeployedFleetMember member;

	public FleetMemberIcon(DeployedFleetMember member) {
		this.member = member;
	}

	/**
	 * Empty, so each frame the panel updates nothing of its own.
	 */
	@Override
	protected void advanceImpl(float amount) {
	}

	@Override
	protected void processInputImpl(AdvanceContext context) {
	}

	/** Nothing is drawn for the picture itself here. */
	@Override
	protected void renderImpl(float alpha) {
	}
}
