package com.fs.starfarer.combat;

import com.fs.starfarer.combat.entities.Ship;

/**
 * The combat screen's interface: whether the HUD is hidden, and the player's target.
 */
public class CombatUI {
	private boolean hideHud = false;
	private Ship targetShip;

	public boolean isHideHud() {
		return hideHud;
	}

	public void setHideHud(boolean hideHud) {
		this.hideHud = hideHud;
	}

	public Ship getTargetShip() {
		return targetShip;
	}

	public void setTargetShip(Ship targetShip) {
		this.targetShip = targetShip;
	}
}
