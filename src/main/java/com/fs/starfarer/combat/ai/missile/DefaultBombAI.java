/*
 * Drives a bomb by issuing TRIGGER_AUTO_SLOWDOWN every frame until the missile fizzles, and it
 * never steers or accelerates. It reports no target and ignores setTarget, so redirect attempts
 * such as FlareAI's leave it unchanged.
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.GuidedMissileAI;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;

public class DefaultBombAI implements AI, GuidedMissileAI, MissileAIPlugin {
	
	private Missile missile;

	public DefaultBombAI(Missile missile) {
		this.missile = missile;
	}
	

	@Override
	public void advance(float amount) {
		if (missile.isFizzling()) {
			return;
		}
		
		missile.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TRIGGER_AUTO_SLOWDOWN, null));
	}


	@Override
	public void render() {}

	@Override
	public CombatEntityAPI getTarget() {
		return null;
	}

	@Override
	public void setTarget(CombatEntityAPI target) {
	}

}
