package com.fs.starfarer.combat;

/**
 * Something that takes part in a battle.
 */
public interface CombatObject {
}
