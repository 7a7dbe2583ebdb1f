/*
 * Holds a fighter wing's loaded definition (size, formation, role, ranges, costs, variant id, tags
 * and source mod), filled through setters and read through the FighterWingSpecAPI getters. The OP
 * cost and base value are worked out on each read, from ship stat modifiers and a settings
 * multiplier. Tags also drive autofit: a tag's digits give its level and its other characters give
 * its category. Two results built from these are cached until their fields are set back to null.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.ModSpecAPI;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.listeners.CombatListenerUtil;
import com.fs.starfarer.api.loading.FighterWingSpecAPI;
import com.fs.starfarer.api.loading.FormationType;
import com.fs.starfarer.api.loading.WingRole;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class FighterWingSpec implements DoNotObfuscate, FighterWingSpecAPI {
	
	
	
	private int numFighters;
	private FormationType formation;
	private WingRole role;
	private java.lang.String roleDesc;
	private java.lang.String variantId;
	private java.lang.String id;
	private float refitTime;
	private int fleetPoints;
	private float baseValue;
	private float range;
	private float attackRunRange;
    private float attackPositionOffset;
	private float rarity = 1f;
	private float opCost = 0;
	private Set<java.lang.String> tags = new LinkedHashSet<java.lang.String>();
	private int tier;
	
	private java.lang.String autofitCategory = null;
	private List<java.lang.String> autofitPriorityCategories = null;
	
	private ModSpecAPI sourceMod = null;
	
	public float getRarity() {
		return rarity;
	}

	public void setRarity(float rarity) {
		this.rarity = rarity;
	}

	public java.lang.String getRoleDesc() {
		return roleDesc;
	}
	public void setRoleDesc(java.lang.String roleDesc) {
		this.roleDesc = roleDesc;
	}

	/**
	 * With null stats, only rounding and the zero floor apply, so a raw cost of 7.6 returns 8 and
	 * -2.3 returns 0. With stats, the all-fighter modifier runs first, then at most one role
	 * modifier, checked in the order bomber, fighter, interceptor, support; an assault wing gets
	 * none. The rounded result then goes through CombatListenerUtil before the final rounding and
	 * clamp.
	 */
	public float getOpCost(MutableShipStatsAPI stats) {
		float cost = opCost;
		if (stats != null) {
			cost = stats.getDynamic().getValue("all_fighter_cost_mod", cost);
			if (isBomber()) {
				cost = stats.getDynamic().getValue("bomber_cost_mod", cost);
			} else if (isRegularFighter()) {
				cost = stats.getDynamic().getValue("fighter_cost_mod", cost);
			} else if (isInterceptor()) {
				cost = stats.getDynamic().getValue("interceptor_cost_mod", cost);
			} else if (isSupport()) {
				cost = stats.getDynamic().getValue("support_cost_mod", cost);
			}
			cost = CombatListenerUtil.getFighterOPCost(stats, this, Math.round(cost));
		}
		cost = (float) Math.round(cost);
		if (cost < 0) cost = 0;
		return cost;
	}
	
	public void setOpCost(float opCost) {
		this.opCost = opCost;
	}

	public boolean isBomber() {
		return role == WingRole.BOMBER;
	}

	public float getRange() {
		return range;
	}

	public void setRange(float range) {
		this.range = range;
	}

	public float getAttackRunRange() {
		return attackRunRange;
	}

	public void setAttackRunRange(float attackRunRange) {
		this.attackRunRange = attackRunRange;
	}

	public float getAttackPositionOffset() {
		return attackPositionOffset;
	}

	public void setAttackPositionOffset(float attackPositionOffset) {
		this.attackPositionOffset = attackPositionOffset;
	}

	public boolean isAssault() {
		return role == WingRole.ASSAULT;
	}
	public boolean isSupport() {
		return role == WingRole.SUPPORT;
	}
	public boolean isInterceptor() {
		return role == WingRole.INTERCEPTOR;
	}
	/**
	 * A range of zero, which is also the field's default, counts as always escorting, as does any
	 * negative range.
	 */
	public boolean isAlwaysEscort() {
		return range <= 0;
	}
	public boolean isRegularFighter() {
		return role == WingRole.FIGHTER;
	}
	public WingRole getRole() {
		return role;
	}

	public void setRole(WingRole role) {
		this.role = role;
	}
	
	public FormationType getFormation() {
		return formation;
	}

	public void setFormation(FormationType formation) {
		this.formation = formation;
	}



	public java.lang.String getId() {
		return id;
	}
	public void setId(java.lang.String id) {
		this.id = id;
	}
	public int getNumFighters() {
		return numFighters;
	}
	public void setNumFighters(int numFighters) {
		this.numFighters = numFighters;
	}
	
	
	
	public java.lang.String getVariantId() {
		return variantId;
	}
	
	public HullVariantSpec getVariant() {
		return SpecStore.getSpec(HullVariantSpec.class, variantId);
	}
	
	public java.lang.String getWingName() {
		return getVariant().getHullSpec().getHullName() + " Wing";
	}

	public void setVariantId(java.lang.String variantId) {
		this.variantId = variantId;
	}
	public float getRefitTime() {
		return refitTime;
	}
	public void setRefitTime(float refitTime) {
		this.refitTime = refitTime;
	}
	public int getFleetPoints() {
		return fleetPoints;
	}
	public void setFleetPoints(int fleetPoints) {
		this.fleetPoints = fleetPoints;
	}

	/**
	 * Outside extended mode the stored value is returned as is; in extended mode it is scaled by
	 * ext_fighterPriceMult, so a base of 1000 with a multiplier of 1.5 reads as 1500.
	 */
	public float getBaseValue() {
		float mult = Misc.isExtended() ? StarfarerSettings.getFloat("ext_fighterPriceMult") : 1f;
		return baseValue * mult;
	}

	public void setBaseValue(float baseValue) {
		this.baseValue = baseValue;
	}

	public Set<java.lang.String> getTags() {
		return tags;
	}

	/**
	 * Clears the cached priority list so the next getAutofitCategoriesInPriorityOrder call
	 * rebuilds it with the new tag.
	 */
	public void addTag(java.lang.String tag) {
		autofitPriorityCategories = null;
		tags.add(tag);
	}

	public boolean hasTag(java.lang.String tag) {
		return tags.contains(tag);
	}

	public int getTier() {
		return tier;
	}

	public void setTier(int tier) {
		this.tier = tier;
	}

	/**
	 * Caches the category of the tag with the highest level; because the comparison is strict,
	 * ties keep the earlier tag in insertion order. Tags "fighter1" and "bomber3" give "bomber".
	 * If no tag contains a digit, the empty string is cached instead.
	 */
	public java.lang.String getAutofitCategory() {
		if (autofitCategory == null) {
			int best = -1;
			for (java.lang.String tag : getTags()) {
				int lvl = getLevel(tag);
				if (lvl > best) {
					best = lvl;
					autofitCategory = getCategory(tag);
				}
			}
			if (best < 0) autofitCategory = "";
		}
		return autofitCategory;
	}
	
	// the tag with all digits removed
	public java.lang.String getCategory(java.lang.String tag) {
		// Digits are dropped wherever they occur, so "bomber3" and "3bomber" both give "bomber".
		java.lang.String cat = "";
		for (int i = 0; i < tag.length(); i++) {
			char c = tag.charAt(i);
			if (!Character.isDigit(c)) {
				cat += c;
			}
		}
		return cat;
	}
	
	// the digits of the tag read as a number, or -1 if there are none
	public int getLevel(java.lang.String tag) {
		// Digits are collected from every position and kept in their original order, so "a1b2"
		// reads as 12. A digit run too long for an int makes parseInt throw, and the catch turns
		// that into -1, the same as a tag with no digits.
		try {
			java.lang.String num = "";
			for (int i = tag.length() - 1; i >= 0; i--) {
				char c = tag.charAt(i);
				if (Character.isDigit(c)) {
					num = c + num;
				}
			}
			if (!num.isEmpty()) {
				return Integer.parseInt(num);
			}
		} catch (Throwable t) {
			// do nothing, this is fine
		}
		return -1;
	}
	
	public void resetAutofitPriorityCategories() {
		autofitPriorityCategories = null;
	}

	/**
	 * Returns the full tags, not the stripped categories, for every tag that has a level, highest
	 * first; Collections.sort is stable, so "a1", "b3", "c1" give ["b3", "a1", "c1"]. The cached
	 * list itself is handed out until addTag or resetAutofitPriorityCategories clears it.
	 */
	public List<java.lang.String> getAutofitCategoriesInPriorityOrder() {
		if (autofitPriorityCategories != null) return autofitPriorityCategories; 
		
		List<java.lang.String> list = new ArrayList<java.lang.String>();
		for (java.lang.String tag : tags) {
			if (getLevel(tag) < 0) continue;
			list.add(tag);
		}
		
		Collections.sort(list, new Comparator<java.lang.String>() {
			@Override
			public int compare(java.lang.String o1, java.lang.String o2) {
				return (int) Math.signum(getLevel(o2) - getLevel(o1));
			}
		});

		autofitPriorityCategories = list;
		return autofitPriorityCategories;
	}

	public ModSpecAPI getSourceMod() {
		return sourceMod;
	}

	public void setSourceMod(JSONObject sh) {
		sourceMod = SpecStore.getModSpec(
				sh.optString(LoadingUtils.ROW_SOURCE_KEY));
	}
	
}
