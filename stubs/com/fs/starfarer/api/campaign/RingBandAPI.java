/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a textured ring drawn around its focus.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

public interface RingBandAPI extends SectorEntityToken {
}
