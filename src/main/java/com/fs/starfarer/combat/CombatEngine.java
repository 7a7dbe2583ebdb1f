package com.fs.starfarer.combat;

import com.fs.starfarer.api.combat.CombatEngineAPI;

/**
 * The combat engine: the battle in progress.
 */
public class CombatEngine implements CombatEngineAPI {
	private static CombatEngine instance;

	/** The battle in progress, or null outside combat. */
	public static CombatEngine getInstance() {
		return instance;
	}
}
