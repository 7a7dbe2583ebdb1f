/*
 * Keeps the ship name pool loaded from the merged ship names JSON and hands out random names. Each
 * name has one entry with a use count, shared across groups; names go into their group's list and,
 * except for four reserved groups, into a general pickable list. Pickers choose from a group or
 * the general list and bump the count, and when numberDuplicates is on they add a numeral for
 * repeats. Member picking can use a caller's Random, held in a static field while
 * getMemberNameFromGroup runs.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.util.NumeralUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShipNameStore {
	/**
	 * When true, the second and later picks of a name get a numeral for its use count appended.
	 */
	public static boolean numberDuplicates = false;
	private static Logger logger = Logger.getLogger(ShipNameStore.class);
	private static Map<String, NameEntry> entriesByName = new HashMap<String,NameEntry>();
	private static List<String> pickableNames = new ArrayList<String>();		
	private static Map<String,List<String>> nameGroups = new HashMap<String,List<String>>();
	
	public static void loadNames() throws IOException, JSONException {
		JSONObject groups = LoadingUtils.loadMergedJson("data/strings/ship_names.json");
		for (String group : JSONObject.getNames(groups)) {
			loadGroup(groups, group);
		}
		logger.info(String.format("Loaded %d total ship names",pickableNames.size()));
	}

	private static void loadGroup(JSONObject groups, String group) throws JSONException {
		JSONArray nameListData = groups.getJSONArray(group);
		List<String> groupList = nameGroups.get(group);
		if (groupList == null) {
			groupList = new ArrayList<String>();
			nameGroups.put(group, groupList);
		}
		int loadedNames = 0;
		for (int nameIndex = 0;nameIndex < nameListData.length();nameIndex++) {
			NameEntry entry = new NameEntry(nameListData.getString(nameIndex));
			// A name already seen in any group is skipped entirely, so it joins neither this
			// group's list nor the count; the first group to list it keeps it.
			if (!entriesByName.containsKey(entry.name)) {
				entriesByName.put(entry.name,entry);
				// names of these groups are only picked when the group is asked for
				if (!"OMEGA".equals(group) &&
					!"DERELICT_DRONE".equals(group) &&
					!"THREAT".equals(group) &&
					!"DWELLER".equals(group)) {
					pickableNames.add(entry.name);					
				}
				groupList.add(entry.name);
				loadedNames++;
			}
		}
		logger.info(String.format("Loaded %d ship names for group %s",loadedNames,group));
	}
	
	public static String getRandomName(Ship ship) {
		return getRandomNameWithPrefix(ship, "ISS");
	}
	
	/**
	 * A null group, "all" in any letter case, or an unknown group falls back to the general list.
	 */
	public static String getRandomNameFromGroup(Ship ship, String prefix, String group) {
		if (group == null ||
			group.toLowerCase().equals("all") ||
			!nameGroups.containsKey(group)) {
			return pickName(ship,prefix, pickableNames);
		}
		return pickName(ship, prefix, nameGroups.get(group));
	}
	
	public static String getRandomNameWithPrefix(Ship ship, String prefix) {
		return pickName(ship,prefix, pickableNames);
	}
	
	/**
	 * The list must not be empty. The count rises before the check, so the first pick sees 1 and
	 * stays unnumbered; a null or empty prefix gives the bare name.
	 */
	private static String pickName(Ship ship, String prefix, List<String> nameList) {
		String name = nameList.get((int)(Math.random()*nameList.size()));
		NameEntry entry = entriesByName.get(name);
		entry.timesUsed++;
		if (!"".equals(prefix) && prefix != null) {
			if (entry.timesUsed != 1 && numberDuplicates) {
				return prefix + " " + entry.name + " " + NumeralUtils.toNumeral(entry.timesUsed);
			} else {
				return prefix + " " + entry.name;
			}
		} 
		if (entry.timesUsed != 1 && numberDuplicates) {			
			return entry.name + " " + NumeralUtils.toNumeral(entry.timesUsed);
		}
		return entry.name;
	}
	
	private static Random random = null;
	
	public static String getMemberNameFromGroup(FleetMember member, Random rand, String prefix, String group) {
		random = rand;
		if (group == null ||
			group.toLowerCase().equals("all") ||
			!nameGroups.containsKey(group)) {
			String result = pickMemberName(member,prefix, pickableNames);
			random = null;
			return result;
		}
		String result = pickMemberName(member, prefix, nameGroups.get(group));
		random = null;
		return result;
	}
	
	public static String getMemberNameWithPrefix(FleetMember member, String prefix) {
		return pickMemberName(member, prefix, pickableNames);
	}
	
	public static String pickMemberName(FleetMember member, String prefix, List<String> nameList) {
		// Fighter wings get a name built from the hull and variant names plus a fixed suffix, and
		// no count is touched.
		if (member != null && member.isFighterWing()) {
			HullVariantSpec spec = member.getVariant();
			return spec.getHullSpec().getHullName() + " " + spec.getDisplayName() + " 联队"; 
		}
		
		int randIndex = (int)(Math.random()*nameList.size());
		// A supplied Random replaces the Math.random index, so the same seed picks the same names.
		if (random != null) randIndex = random.nextInt(nameList.size());
		
		String name = nameList.get(randIndex);
		NameEntry entry = entriesByName.get(name);
		entry.timesUsed++;
		if (!"".equals(prefix) && prefix != null) {
			// Numerals are left off when a Random was supplied, so seeded names don't depend on
			// earlier use counts, though the count still rises.
			if (entry.timesUsed != 1 && numberDuplicates && random == null) {
				return prefix + " " + entry.name + " " + NumeralUtils.toNumeral(entry.timesUsed);
			} else {
				return prefix + " " + entry.name;
			}
		} 
		if (entry.timesUsed != 1 && numberDuplicates && random == null) {			
			return entry.name + " " + NumeralUtils.toNumeral(entry.timesUsed);
		}
		return entry.name;
	}
	
	private static class NameEntry {
		String name;
		int timesUsed;
		private NameEntry(String name) {
			this.name = name;
		}
	}
}
