/*
 * Flies a missile unguided: each frame, unless it is fizzling, advance issues one accelerate
 * command and never a turn, so the missile holds its heading while gaining speed.
 */
package com.fs.starfarer.combat.ai.missile;

import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship.ShipCommand;
import com.fs.starfarer.combat.entities.Ship.ShipCommandType;

public class RocketAI implements AI, MissileAIPlugin {
	private Missile missile;
	
	public RocketAI(Missile missile) {
		this.missile = missile;
	}

	@Override
	public void advance(float amount) {
		if (missile.isFizzling()) return;
		
		missile.giveCommand(new ShipCommand(ShipCommandType.ACCELERATE, null));
	}

	@Override
	public void render() {
	}
}
