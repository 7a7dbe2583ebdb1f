/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an installed mod.
 * Only the members this code calls.
 */
package com.fs.starfarer.api;

public interface ModSpecAPI {
}
