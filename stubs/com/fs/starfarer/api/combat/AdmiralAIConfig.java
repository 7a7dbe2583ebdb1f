/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

/** Settings a script may give an admiral AI; none are read by this core. */
public class AdmiralAIConfig {
}
