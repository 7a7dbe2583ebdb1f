/*
 * Stand-in for the game's modding API stat bonus (outside code, not served by any registry):
 * flat, percent and multiplier modifications by source id, applied to a base the caller gives.
 */
package com.fs.starfarer.api.combat;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatBonus {
	private Map<String, Float> flatMods = new LinkedHashMap<String, Float>();
	private Map<String, Float> percentMods = new LinkedHashMap<String, Float>();
	private Map<String, Float> multMods = new LinkedHashMap<String, Float>();

	public void modifyFlat(String source, float value) {
		flatMods.put(source, value);
	}

	public void modifyPercent(String source, float value) {
		percentMods.put(source, value);
	}

	public void modifyMult(String source, float value) {
		multMods.put(source, value);
	}

	public void unmodifyFlat(String source) {
		flatMods.remove(source);
	}

	public void unmodifyPercent(String source) {
		percentMods.remove(source);
	}

	public void unmodifyMult(String source) {
		multMods.remove(source);
	}

	public void unmodify(String source) {
		flatMods.remove(source);
		percentMods.remove(source);
		multMods.remove(source);
	}

	/** (base + flat) * (1 + percent / 100) * every multiplier. */
	public float computeEffective(float baseValue) {
		return (baseValue + getFlatMod()) * (1f + getPercentMod() / 100f) * getMult();
	}

	public float getFlatMod() {
		float flat = 0f;
		for (float value : flatMods.values()) flat += value;
		return flat;
	}

	public float getPercentMod() {
		float percent = 0f;
		for (float value : percentMods.values()) percent += value;
		return percent;
	}

	public float getMult() {
		float mult = 1f;
		for (float value : multMods.values()) mult *= value;
		return mult;
	}

	public boolean isUnmodified() {
		return flatMods.isEmpty() && percentMods.isEmpty() && multMods.isEmpty();
	}

	/** A flat modification with the text tooltips show for it; only the value is kept here. */
	public void modifyFlat(String source, float value, String desc) {
		modifyFlat(source, value);
	}

	/**
	 * A flat modification that stays even at 0. The description is for the interface, which this
	 * stand-in does not keep.
	 */
	public void modifyFlatAlways(String source, float value, String desc) {
		flatMods.put(source, value);
	}

	/** A copy with the same modifications, which can change apart from this one. */
	public StatBonus createCopy() {
		StatBonus copy = new StatBonus();
		copy.flatMods.putAll(flatMods);
		copy.percentMods.putAll(percentMods);
		copy.multMods.putAll(multMods);
		return copy;
	}

	/** The live flat modifications by source id. */
	public Map<String, Float> getFlatBonuses() {
		return flatMods;
	}

	/** The live percent modifications by source id. */
	public Map<String, Float> getPercentBonuses() {
		return percentMods;
	}

	/** The live multiplier modifications by source id. */
	public Map<String, Float> getMultBonuses() {
		return multMods;
	}
}
