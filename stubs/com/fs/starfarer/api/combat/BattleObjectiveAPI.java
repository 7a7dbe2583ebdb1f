/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a battle objective.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

public interface BattleObjectiveAPI {
	enum Importance {
		NORMAL,
		IMPORTANT,
	}
}
