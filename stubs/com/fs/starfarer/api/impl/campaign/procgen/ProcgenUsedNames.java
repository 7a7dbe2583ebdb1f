/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.procgen;

import java.util.HashSet;
import java.util.Set;

/**
 * The names already given in the sector, so the generator does not give them again.
 */
public class ProcgenUsedNames {
	private static Set<String> used = new HashSet<String>();

	/** Records the name as taken; null is ignored. */
	public static void notifyUsed(String name) {
		if (name == null) return;
		used.add(name);
	}
}
