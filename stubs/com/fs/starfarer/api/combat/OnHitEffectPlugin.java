/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an effect when a shot hits.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

public interface OnHitEffectPlugin {
}
