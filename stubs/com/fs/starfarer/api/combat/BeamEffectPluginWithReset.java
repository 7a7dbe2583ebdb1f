/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a beam effect that is told when the beam fires anew.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

public interface BeamEffectPluginWithReset extends BeamEffectPlugin {
	/** Called when a beam with this effect starts firing. */
	void reset();
}
