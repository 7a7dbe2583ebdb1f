/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the plainest
 * battle objective effect, which holds the objective and does nothing more.
 */
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.combat.BattleObjectiveAPI;
import com.fs.starfarer.api.combat.BattleObjectiveEffect;
import com.fs.starfarer.api.combat.CombatEngineAPI;

public class BaseBattleObjectiveEffect implements BattleObjectiveEffect {
	protected CombatEngineAPI engine;
	protected BattleObjectiveAPI objective;

	public void init(CombatEngineAPI engine, BattleObjectiveAPI objective) {
		this.engine = engine;
		this.objective = objective;
	}

	public void advance(float amount) {
	}

	/** This effect does nothing, so it has nothing to describe. */
	public String getLongDescription() {
		return "";
	}
}
