/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a battle objective's effect.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

public interface BattleObjectiveEffect {
	void init(CombatEngineAPI engine, BattleObjectiveAPI objective);

	void advance(float amount);

	/** What the effect does, for the objective's tooltip. */
	String getLongDescription();
}
