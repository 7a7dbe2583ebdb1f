/*
 * Holds a skill's name, order, aptitude and tier together with its list of effects, each a
 * SkillEffectSpec that points back at its skill. An effect wraps one script object and offers it
 * through typed getters, so callers ask for the kind they handle and get null otherwise.
 * SpecStore.loadSkillAndEventSpecs fills the fields through the setters after construction.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.characters.AfterShipCreationSkillEffect;
import com.fs.starfarer.api.characters.CharacterStatsSkillEffect;
import com.fs.starfarer.api.characters.FleetStatsSkillEffect;
import com.fs.starfarer.api.characters.FleetTotalSource;
import com.fs.starfarer.api.characters.MarketSkillEffect;
import com.fs.starfarer.api.characters.ShipSkillEffect;
import com.fs.starfarer.api.characters.SkillEffectType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A character skill, listed by order and then by name.
 */
public class SkillSpec {
	/** One effect of a skill, listed by order. */
	public static class EffectEntry {
		public int order;
		public String skillId;
	}

	/**
	 * What a skill's effects are listed for: one effect of a skill, of one type, taking effect from
	 * a skill level on. The effect object is the script that does the work; it is offered as each
	 * kind of effect it is. A hull mod unlock lists its hull mods as entries whose order is the
	 * skill level that unlocks the hull mod under skillId.
	 */
	public static class SkillEffectSpec {
		private SkillSpec skill;
		private SkillEffectType type;
		/**
		 * Set by the loader from the file's "level", or 1 when the file gives none.
		 */
		private float requiredSkillLevel;
		/**
		 * One object may implement several effect interfaces, so more than one getAs method can
		 * return it. A null effect makes them all return null.
		 */
		private Object effect;
		private List<EffectEntry> hullModUnlocks = new ArrayList<EffectEntry>();
		private List<String> abilityUnlocks = new ArrayList<String>();

		/**
		 * getGoverningSkill returns the skill passed here, so the loader passes the skill that
		 * owns the list the effect is added to.
		 */
		public SkillEffectSpec(SkillSpec skill, SkillEffectType type, float requiredSkillLevel, Object effect) {
			this.skill = skill;
			this.type = type;
			this.requiredSkillLevel = requiredSkillLevel;
			this.effect = effect;
		}

		public SkillEffectType getType() {
			return type;
		}

		/** The skill whose level the effect follows: the skill it belongs to. */
		public SkillSpec getGoverningSkill() {
			return skill;
		}

		/** The lowest level of the governing skill the effect works at. */
		public float getRequiredSkillLevel() {
			return requiredSkillLevel;
		}

		/** The effect as one on the character's stats; null when it is not one. */
		public CharacterStatsSkillEffect getAsStatsEffect() {
			return effect instanceof CharacterStatsSkillEffect ? (CharacterStatsSkillEffect) effect : null;
		}

		/** The effect as one on the fleet's stats; null when it is not one. */
		public FleetStatsSkillEffect getAsFleetEffect() {
			return effect instanceof FleetStatsSkillEffect ? (FleetStatsSkillEffect) effect : null;
		}

		/** The effect as one on a ship's stats; null when it is not one. */
		public ShipSkillEffect getAsShipEffect() {
			return effect instanceof ShipSkillEffect ? (ShipSkillEffect) effect : null;
		}

		/** The effect as one on a colony; null when it is not one. */
		public MarketSkillEffect getAsMarketEffect() {
			return effect instanceof MarketSkillEffect ? (MarketSkillEffect) effect : null;
		}

		/** The effect's part that works on a built ship; null when it has none. */
		public AfterShipCreationSkillEffect getAsAfterShipCreationEffect() {
			return effect instanceof AfterShipCreationSkillEffect ? (AfterShipCreationSkillEffect) effect : null;
		}

		/** The effect as one that adds to a fleet-wide total; null when it is not one. */
		public FleetTotalSource getAsFleetTotalSource() {
			return effect instanceof FleetTotalSource ? (FleetTotalSource) effect : null;
		}

		/** The live list of the hull mods the effect unlocks, each with the level it needs. */
		public List<EffectEntry> getHullModUnlocks() {
			return hullModUnlocks;
		}

		/**
		 * The ids of the hull mods unlocked at the skill level, by the level they need and then by
		 * hull mod name.
		 */
		public List<String> getUnlockedHullMods(float level) {
			// Sorted on a copy, so the live list keeps the order in which entries were added.
			List<EffectEntry> entries = new ArrayList<EffectEntry>(hullModUnlocks);
			Collections.sort(entries, new SkillEffectComparator(this));
			List<String> result = new ArrayList<String>();
			for (EffectEntry entry : entries) {
				// Keeps entries that need at most the given level: with entries at levels 1 and 2
				// and level 1.5, only the first is kept.
				if (entry.order <= level) result.add(entry.skillId);
			}
			// A new list on each call, so changing it leaves the effect unchanged.
			return result;
		}

		/** The live list of the ids of the abilities the effect grants. */
		public List<String> getAbilityUnlocks() {
			return abilityUnlocks;
		}
	}

	private String id;
	/**
	 * Null until setName runs; the loader uses the id when the file gives no name.
	 */
	private String name;
	/**
	 * A float, so a value such as 1.5 can sit between whole orders.
	 */
	private float order;
	private boolean elite;
	private boolean aptitudeEffect;
	private String governingAptitudeId;
	/**
	 * Zero until set; the loader sets 1 when the file gives no tier.
	 */
	private int tier;
	/**
	 * The loader appends to it in the file's order, and getEffects hands out this same list.
	 */
	private List<SkillEffectSpec> effects = new ArrayList<SkillEffectSpec>();

	public SkillSpec(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getOrder() {
		return order;
	}

	public void setOrder(float order) {
		this.order = order;
	}

	/** Whether the skill has an elite level, 2, above its plain level 1. */
	public boolean isElite() {
		return elite;
	}

	public void setElite(boolean elite) {
		this.elite = elite;
	}

	/** Whether the skill is an aptitude's own skill rather than one picked under an aptitude. */
	public boolean isAptitudeEffect() {
		return aptitudeEffect;
	}

	public void setAptitudeEffect(boolean aptitudeEffect) {
		this.aptitudeEffect = aptitudeEffect;
	}

	/** The id of the aptitude the skill is picked under. */
	public String getGoverningAptitudeId() {
		return governingAptitudeId;
	}

	public void setGoverningAptitudeId(String governingAptitudeId) {
		this.governingAptitudeId = governingAptitudeId;
	}

	/** The skill's tier within its aptitude, 1 the lowest. */
	public int getTier() {
		return tier;
	}

	public void setTier(int tier) {
		this.tier = tier;
	}

	/** The live list of the skill's effects, in order. */
	public List<SkillEffectSpec> getEffects() {
		return effects;
	}
}
