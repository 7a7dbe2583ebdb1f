/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.procgen;

public class SalvageEntityGenDataSpec {
	/**
	 * One entry of what salvaging an entity yields: a drop group, and either the value drawn from
	 * it or the number of random picks from it (-1 where unused).
	 */
	public static class DropData {
		public String group;
		public int value = -1;
		public int chances = -1;
	}
}
