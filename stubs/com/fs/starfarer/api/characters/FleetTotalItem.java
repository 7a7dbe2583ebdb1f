/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a line of a
 * fleet-wide total that skills add to. Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

public class FleetTotalItem {
}
