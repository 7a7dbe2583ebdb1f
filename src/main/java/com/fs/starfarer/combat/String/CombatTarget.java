/*
 * Combat object that reports whether it can be targeted and its integer priority.
 */
package com.fs.starfarer.combat.String;

import com.fs.starfarer.combat.CombatObject;

public interface CombatTarget extends CombatObject {
	public boolean isTargetable ();
	public int getPriority ();
}
