/*
 * Stand-in for the game's modding API mutable stat (outside code, not served by any registry): a
 * base value with flat, percent and multiplier modifications by source id.
 */
package com.fs.starfarer.api.combat;

public class MutableStat {
	private float baseValue;
	private StatBonus mods = new StatBonus();

	public MutableStat(float baseValue) {
		this.baseValue = baseValue;
	}

	public void modifyFlat(String source, float value) {
		mods.modifyFlat(source, value);
	}

	public void modifyPercent(String source, float value) {
		mods.modifyPercent(source, value);
	}

	public void modifyMult(String source, float value) {
		mods.modifyMult(source, value);
	}

	public void unmodifyFlat(String source) {
		mods.unmodifyFlat(source);
	}

	public void unmodifyPercent(String source) {
		mods.unmodifyPercent(source);
	}

	public void unmodifyMult(String source) {
		mods.unmodifyMult(source);
	}

	public void unmodify(String source) {
		mods.unmodify(source);
	}

	public float getBaseValue() {
		return baseValue;
	}

	public void setBaseValue(float baseValue) {
		this.baseValue = baseValue;
	}

	public float getFlatMod() {
		return mods.getFlatMod();
	}

	public float getPercentMod() {
		return mods.getPercentMod();
	}

	public float getMult() {
		return mods.getMult();
	}

	public float getModifiedValue() {
		return mods.computeEffective(baseValue);
	}

	public boolean isUnmodified() {
		return mods.isUnmodified();
	}
}
