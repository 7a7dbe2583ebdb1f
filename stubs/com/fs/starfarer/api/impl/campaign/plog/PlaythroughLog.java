/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the log of a
 * playthrough. Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.plog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What happened in the current playthrough: log lines, officers' skill gains, and how many parts
 * were spent on each ship.
 */
public class PlaythroughLog {
	/**
	 * A count per key that starts at 0.
	 */
	public static class Counter {
		private Map<String, Integer> counts = new HashMap<String, Integer>();

		public int getCount(String key) {
			Integer count = counts.get(key);
			return count == null ? 0 : count;
		}

		public void add(String key, int amount) {
			counts.put(key, getCount(key) + amount);
		}
	}

	private static PlaythroughLog instance = new PlaythroughLog();

	private List<String> entries = new ArrayList<String>();
	private List<OfficerSkillGainRecord> officerSkillRecords = new ArrayList<OfficerSkillGainRecord>();
	private Counter partsUsed = new Counter();

	public static PlaythroughLog getInstance() {
		return instance;
	}

	public void addEntry(String text) {
		entries.add(text);
	}

	public void addOfficerSkillRecord(OfficerSkillGainRecord record) {
		officerSkillRecords.add(record);
	}

	/** Parts spent on each ship, by fleet member id. */
	public Counter getPartsUsed() {
		return partsUsed;
	}

	/** The entries in the order they were added. */
	public List<String> getEntries() {
		return entries;
	}
}
