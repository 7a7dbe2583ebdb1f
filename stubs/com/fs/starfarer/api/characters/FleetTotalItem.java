/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a line of a
 * fleet-wide total that skills add to. Only the members this code calls.
 */
package com.fs.starfarer.api.characters;

public class FleetTotalItem {
	/** What the total is of. */
	public String label;
	/** The total as shown. */
	public String value;
	/** Where the line stands among the totals, lowest first. */
	public float sortOrder;
}
