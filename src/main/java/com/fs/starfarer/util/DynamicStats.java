/*
 * Holds named stats and bonus modifiers in two maps keyed by id. getStat and getMod create an
 * entry on the first lookup. getValue only reads: a missing stat gives 1, and a missing mod
 * returns the base value unchanged. removeUmodified drops entries reporting nothing applied, and
 * isEmpty is true only when neither map holds any entry.
 */
package com.fs.starfarer.util;

import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.util.DynamicStatsAPI;
import com.fs.util.DoNotObfuscate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DynamicStats implements DoNotObfuscate, DynamicStatsAPI {
	
	private Map<String, MutableStat> stats = new HashMap<String, MutableStat>();
	private Map<String, StatBonus> mods = new HashMap<String, StatBonus>();
	
	@Override
	public MutableStat getStat(String id) {
		MutableStat stat = stats.get(id);
		if (stat == null) {
			// A new stat starts at base 1, which matches what getValue returns for an absent id.
			stat = new MutableStat(1f);
			stats.put(id, stat);
		}
		return stat;
	}
	
	@Override
	public StatBonus getMod(String id) {
		StatBonus mod = mods.get(id);
		if (mod == null) {
			mod = new StatBonus();
			mods.put(id, mod);
		}
		return mod;
	}
	
	@Override
	public float getValue(String id) {
		if (!stats.containsKey(id)) {
			return 1f;
		}
		return stats.get(id).getModifiedValue();
	}
	
	@Override
	public float getValue(String id, float baseValue) {
		if (!mods.containsKey(id)) {
			return baseValue;
		}
		return mods.get(id).computeEffective(baseValue);
	}

	/**
	 * Removes through the iterators so that entries can be deleted from the map values while
	 * walking them.
	 */
	public void removeUmodified() {
		Iterator<MutableStat> it = stats.values().iterator(); 
		while (it.hasNext()) {
			MutableStat stat = it.next();
			if (stat.isUnmodified()) it.remove();
		}
		
		Iterator<StatBonus> it2 = mods.values().iterator(); 
		while (it2.hasNext()) {
			StatBonus stat = it2.next();
			if (stat.isUnmodified()) it2.remove();
		}
	}
	
	public boolean isEmpty() {
		return stats.isEmpty() && mods.isEmpty();
	}
	
	public Map<String, MutableStat> getStats() {
		return stats;
	}
	public Map<String, StatBonus> getMods() {
		return mods;
	}
	
	
}
