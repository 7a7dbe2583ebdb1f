/*
 * Stand-in for the game's modding API mutable stat (outside code, not served by any registry): a
 * base value with flat, percent and multiplier modifications by source id. Flat modifications
 * keep a description for the interface.
 */
package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

public class MutableStat {
	/** One modification: its description and its value. */
	public static class StatMod {
		public String desc;
		public float value;

		public StatMod(String desc, float value) {
			this.desc = desc;
			this.value = value;
		}

		public String getDesc() {
			return desc;
		}

		public float getValue() {
			return value;
		}
	}

	private float baseValue;
	/** Flat modifications by source id, in the order they were first made. */
	private Map<String, StatMod> flatMods = new LinkedHashMap<String, StatMod>();
	/** The percent and multiplier modifications. */
	private StatBonus mods = new StatBonus();

	public MutableStat(float baseValue) {
		this.baseValue = baseValue;
	}

	public void modifyFlat(String source, float value) {
		modifyFlat(source, value, null);
	}

	public void modifyFlat(String source, float value, String desc) {
		flatMods.put(source, new StatMod(desc, value));
	}

	public void modifyPercent(String source, float value) {
		mods.modifyPercent(source, value);
	}

	public void modifyMult(String source, float value) {
		mods.modifyMult(source, value);
	}

	public void unmodifyFlat(String source) {
		flatMods.remove(source);
	}

	public void unmodifyPercent(String source) {
		mods.unmodifyPercent(source);
	}

	public void unmodifyMult(String source) {
		mods.unmodifyMult(source);
	}

	public void unmodify(String source) {
		flatMods.remove(source);
		mods.unmodify(source);
	}

	public float getBaseValue() {
		return baseValue;
	}

	public void setBaseValue(float baseValue) {
		this.baseValue = baseValue;
	}

	public Map<String, StatMod> getFlatMods() {
		return flatMods;
	}

	public float getFlatMod() {
		float flat = 0f;
		for (StatMod mod : flatMods.values()) flat += mod.value;
		return flat;
	}

	public float getPercentMod() {
		return mods.getPercentMod();
	}

	public float getMult() {
		return mods.getMult();
	}

	/** (base + flat) * (1 + percent / 100) * every multiplier. */
	public float getModifiedValue() {
		return mods.computeEffective(baseValue + getFlatMod());
	}

	public boolean isUnmodified() {
		return flatMods.isEmpty() && mods.isUnmodified();
	}

	/** The modified value rounded down to a whole number. */
	public int getModifiedInt() {
		return (int) getModifiedValue();
	}

	/** A copy with the same base and modifications, which can change apart from this one. */
	public MutableStat createCopy() {
		MutableStat copy = new MutableStat(baseValue);
		for (Map.Entry<String, StatMod> e : flatMods.entrySet()) {
			copy.flatMods.put(e.getKey(), new StatMod(e.getValue().desc, e.getValue().value));
		}
		copy.mods = mods.createCopy();
		return copy;
	}

	/** The live percent modifications by source id. */
	public Map<String, Float> getPercentMods() {
		return mods.getPercentBonuses();
	}

	/** The live multiplier modifications by source id. */
	public Map<String, Float> getMultMods() {
		return mods.getMultBonuses();
	}
}
