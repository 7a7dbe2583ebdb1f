/*
 * Stand-in for the game's modding API (outside code, not served by any registry): an entity's exact outline.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

public interface BoundsAPI {
}
