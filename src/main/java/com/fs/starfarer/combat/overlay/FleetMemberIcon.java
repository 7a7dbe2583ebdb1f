package com.fs.starfarer.combat.overlay;

import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.ui.UIComponent;
import com.fs.starfarer.ui.UIPanel;
import com.fs.starfarer.ui.impl.StandardTooltipV2;
import com.fs.starfarer.util.input.AdvanceContext;

/**
 * The war room tooltip's picture of a deployed member, with the member's tooltip shown beside it
 * after the delay, placed relative to an anchor.
 */
public class FleetMemberIcon extends UIPanel {
	private DeployedFleetMember member;
	private float tooltipDelay;
	private StandardTooltipV2 tooltip;

	public FleetMemberIcon(DeployedFleetMember member) {
		this.member = member;
	}

	public void setTooltip(float delay, StandardTooltipV2 tooltip) {
		this.tooltipDelay = delay;
		this.tooltip = tooltip;
	}

	public StandardTooltipV2 getTooltip() {
		return tooltip;
	}

	/** The tooltip's top left sits at the offset from the anchor's. */
	public void setTooltipPositionRelativeToAnchor(float x, float y, UIComponent anchor) {
		tooltip.getPosition().setRelativeTo(anchor.getPosition());
		tooltip.getPosition().inTL(x, y);
	}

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
