package com.fs.starfarer.combat;

/**
 * The game's combat state: the battle screen.
 */
public class CombatState {
	/** The dialogs the combat state may be showing. */
	public static enum DialogType {
	}
}
