/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the keeper of
 * the sector's wormholes. Only the memory flag fleet AIs read: jump points marked with it are
 * wormholes, which fleets never plan jumps through.
 */
package com.fs.starfarer.api.impl.campaign.shared;

public class WormholeManager {
	/** Memory flag set on a jump point that is a wormhole. */
	public static final String WORMHOLE = "$wormhole";
}
