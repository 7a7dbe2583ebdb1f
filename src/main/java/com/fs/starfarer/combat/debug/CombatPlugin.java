/*
 * Contract for combat debug hooks: init takes arena bounds, advance takes elapsed time and input.
 */
package com.fs.starfarer.combat.debug;

import com.fs.starfarer.util.input.AdvanceContext;

public interface CombatPlugin {

	void init(ArenaBounds bounds);
	
	void advance(float amount, AdvanceContext ctx);
}
