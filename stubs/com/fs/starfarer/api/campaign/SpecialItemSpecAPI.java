/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a special item's spec.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface SpecialItemSpecAPI {
}
