/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the view a
 * layer is drawn with. Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

public interface ViewportAPI {
}
