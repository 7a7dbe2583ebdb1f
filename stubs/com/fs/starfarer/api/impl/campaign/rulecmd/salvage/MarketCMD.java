/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the raid and bombard commands.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.rulecmd.salvage;

public class MarketCMD {
	public enum RaidDangerLevel {
		NONE,
		MINIMAL,
		LOW,
		MEDIUM,
		HIGH,
		EXTREME,
	}
}
