/*
 * Holds one market's economic state and keeps its parts in step: commodity entries with two lookup
 * maps, demand data, industries, conditions, submarkets, people and the admin, and a set of
 * modifier stats. advance() drives the periodic update. It turns elapsed time into days for the
 * stat timers and reapplies conditions and industries whenever the rounded stability changes. Then
 * it advances conditions, submarkets, memory, people, the construction queue, commodity stats and
 * industries. Buy and sell prices are worked out from the stockpile utility of each commodity's
 * demand class. On save, writeReplace strips empty entries; on load, readResolve rebuilds the
 * transient maps and recreates the stripped commodity entries.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.ImmigrationPlugin;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.econ.MarketDemandAPI;
import com.fs.starfarer.api.campaign.econ.MarketImmigrationModifier;
import com.fs.starfarer.api.campaign.econ.PriceVariability;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.campaign.listeners.ListenerUtil;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.AdminData;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.MutableStatWithTempMods;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.fleet.ShipFilter;
import com.fs.starfarer.api.fleet.ShipRolePick;
import com.fs.starfarer.api.impl.campaign.econ.impl.BaseIndustry;
import com.fs.starfarer.api.impl.campaign.econ.impl.ConstructionQueue;
import com.fs.starfarer.api.impl.campaign.econ.impl.PopulationAndInfrastructure;
import com.fs.starfarer.api.impl.campaign.population.CoreImmigrationPluginImpl;
import com.fs.starfarer.api.impl.campaign.population.PopulationComposition;
import com.fs.starfarer.api.impl.campaign.procgen.ConditionGenDataSpec;
import com.fs.starfarer.api.impl.campaign.submarkets.LocalResourcesSubmarketPlugin;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CommDirectory;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.campaign.fleet.MutableMarketStats;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.IndustrySpec;
import com.fs.starfarer.rpg.Person;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

/**
 * Equality and hashing use only the id. Cloneable exists so writeReplace can take a shallow copy
 * to prune before saving.
 */
public class Market implements DoNotObfuscate, MarketAPI, Cloneable {

	protected String id;
	protected String name;
	/**
	 * Saved list of commodity entries. getCommodityData is the only place in this class that adds
	 * single entries, and it keeps this list and both maps below in agreement.
	 */
	protected List<CommodityOnMarket> commodities = new ArrayList<CommodityOnMarket>();
	/**
	 * Not saved: readResolve rebuilds it from the commodities list, keyed by commodity id.
	 */
	protected transient Map<String, CommodityOnMarket> commodityMap = new HashMap<String, CommodityOnMarket>();
	/**
	 * Not saved: groups entries by the demand class of their commodity spec, so several
	 * commodities can share one list.
	 */
	protected transient Map<String, List<CommodityOnMarket>> commoditiesByDemandClass = new HashMap<String, List<CommodityOnMarket>>();
	protected MarketDemandData demandData;

	protected int size = 1;
	protected Vector2f location = new Vector2f();
	protected transient Vector2f simDisplayLocation = new Vector2f();
	
	protected final Economy economy;
	protected StatBonus demandPriceMod = new StatBonus();
	protected StatBonus supplyPriceMod = new StatBonus();
	protected MutableStat tariff = new MutableStat(0f);
	protected String factionId;
	/**
	 * The stability stat. Its temporary modifiers are ticked in days by advance(), and
	 * getStabilityValue reads it clamped and rounded.
	 */
	protected MutableStatWithTempMods power = new MutableStatWithTempMods(0f);
	/**
	 * Carries a flat base modifier of 1 that the constructor adds and readResolve adds again under
	 * the same key after loading.
	 */
	protected MutableStat hazard = new MutableStat(0f);
	protected SectorEntityToken primaryEntity = null;
	protected List<Submarket> submarkets = new ArrayList<Submarket>();
	protected MemoryAPI memory;
	
	protected MutableMarketStats stats = new MutableMarketStats();
	protected boolean isPlanetConditionMarketOnly = false;
	
	protected StatBonus accessibilityMod = new StatBonus();
	
	protected MutableStat incomeMult = new MutableStat(1f);
	protected MutableStat upkeepMult = new MutableStat(1f);
	
	/**
	 * A null value here means false: the setter stores null instead of false, and the getter
	 * treats null as false.
	 */
	protected Boolean useStockpilesForShortages = false;
	
	protected List<Industry> industries = new ArrayList<Industry>();
	protected boolean playerOwned = false;
	protected boolean hasSpaceport = false;
	protected boolean hasWaystation = false;
	
	protected PopulationComposition population;
	protected PopulationComposition incoming;
	protected LinkedHashSet<MarketImmigrationModifier> immigrationModifiers = new LinkedHashSet<MarketImmigrationModifier>();
	protected transient LinkedHashSet<MarketImmigrationModifier> transientImmigrationModifiers = new LinkedHashSet<MarketImmigrationModifier>();
	
	protected boolean allowImport = true;
	protected boolean allowExport = true;
	
	protected float incentiveCredits = 0f;
	
	protected String econGroup = null;
	
	/**
	 * hidden, invalidMissionTarget and incentives follow the same rule: null means false, and
	 * their setters turn false into null.
	 */
	protected Boolean hidden = null;
	protected Boolean invalidMissionTarget = null;
	protected Boolean incentives = null;
	
	protected ConstructionQueue constructionQueue = new ConstructionQueue();
	
	protected CommDirectory commDirectory = null;
	
	protected Set<Person> people = null;
	protected Person admin;
	
	/**
	 * Starts at -1, which getStabilityValue can never return because it clamps to 0..10, so the
	 * first advance() always reapplies conditions and industries.
	 */
	protected float prevStability = -1f;
	protected float daysInExistence = 0f;
	
	protected LinkedHashSet<SectorEntityToken> connectedEntities = new LinkedHashSet<SectorEntityToken>();
	
	/**
	 * Looked up lazily from factionId. setFactionId clears it so the next getFaction call looks it
	 * up again.
	 */
	protected transient Faction cachedFaction = null;
	
	protected List<MarketConditionAPI> conditions = new ArrayList<MarketConditionAPI>();
	protected LinkedHashSet<String> suppressedConditions = new LinkedHashSet<String>();
	
	/**
	 * Lazily built map from condition id to condition. resetCache drops it whenever the condition
	 * list gains or loses an entry.
	 */
	protected transient Map<String, MarketConditionAPI> conditionsCache = null;

	protected SurveyLevel surveyLevel = SurveyLevel.NONE;
	/**
	 * When true, unsuppressCondition keeps the empty suppressed set instead of replacing it with
	 * null.
	 */
	protected Boolean retainSuppressedConditionsSetWhenEmpty = null;
	
	protected boolean forceNoConvertOnSave = false;
	
	/**
	 * Maps another market's faction id to the hostility result. It changes only through isHostile
	 * and clearHostileCache, so it can go stale when relations change.
	 */
	protected transient Map<String, Boolean> hostileCache = new HashMap<String, Boolean>();
	
	protected boolean isFreePort = false;
	
	/**
	 * Stays null while the market has no tags: removeTag turns it back to null once it is emptied.
	 */
	protected HashSet<String> tags = null;

	/**
	 * Depends only on id, to match equals. Changing the id with setId while the market sits in a
	 * hash-based collection breaks lookups there.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * The exact-class check means instances of different runtime classes are never equal, even
	 * when their ids match.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Market other = (Market) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	/**
	 * Calls getAllCommodities for its side effect: every known commodity spec gets an entry, so
	 * the list and both maps cover all specs from the start. demandData is created before the
	 * entries that may use it.
	 */
	public Market(String id, String name, int size, Economy economy) {
		this.id = id;
		this.name = name;
		this.economy = economy;
		demandData = new MarketDemandData(this);
		this.size = size;
		
		getAllCommodities();
		
		hazard.modifyFlat("haz_base", 1f, "基础值");
	}
	
	
	public String getEconGroup() {
		return econGroup;
	}
	public void setEconGroup(String econGroup) {
		this.econGroup = econGroup;
	}
	
	public ConstructionQueue getConstructionQueue() {
		return constructionQueue;
	}

	public boolean isPlayerOwned() {
		return playerOwned;
	}

	public boolean hasSpaceport() {
		return hasSpaceport;
	}
	public void setHasSpaceport(boolean hasSpaceport) {
		this.hasSpaceport = hasSpaceport;
	}

	/**
	 * Refreshes outpost effects when the market was or now is player-owned. The call is skipped
	 * only when the market stays non-player-owned.
	 */
	public void setPlayerOwned(boolean playerOwned) {
		boolean old = this.playerOwned;
		this.playerOwned = playerOwned;
		if (old || isPlayerOwned()) {
			Global.getSector().getPlayerStats().refreshAllOutpostsEffects(this);
		}
	}

	public List<Industry> getIndustries() {
		return industries;
	}
	
	/**
	 * Linear scan that returns the first industry with a matching id. A null id throws, because
	 * equals is called on it.
	 */
	public Industry getIndustry(String id) {
		for (Industry ind : industries) {
			if (id.equals(ind.getId())) return ind;
		}
		return null;
	}

	public boolean hasIndustry(String id) {
		for (Industry ind : industries) {
			if (id.equals(ind.getId())) return true;
		}
		return false;
	}
	public boolean hasFunctionalIndustry(String id) {
		for (Industry ind : industries) {
			if (id.equals(ind.getId()) && ind.isFunctional()) { 
				return true;
			}
		}
		return false;
	}

	public void addIndustry(String industryId) {
		addIndustry(industryId,null);
	}
	
	/**
	 * A duplicate id is ignored and an unknown id throws. AI core parameters are set only when
	 * given. The new industry joins the list before apply(), and listeners are told both before
	 * and after.
	 */
	public void addIndustry(String industryId, List<String> aiCoreIds) {
		if (hasIndustry(industryId)) return;
		IndustrySpec spec = SpecStore.getSpec(IndustrySpec.class, industryId);
		if (spec == null) throw new RuntimeException("Industry [" + industryId + "] not found");
		
		Industry ind = spec.getNewPluginInstance(this);
		if (aiCoreIds != null) {
			ind.initWithParams(aiCoreIds);
		}
		industries.add(ind);
		ListenerUtil.reportIndustryAboutToBeApplied(ind);
		ind.apply();
		ListenerUtil.reportIndustryApplied(ind);
	}
	
	/**
	 * Builds a plugin instance bound to this market without adding it to the list or applying it.
	 */
	public Industry instantiateIndustry(String industryId) {
		IndustrySpec spec = SpecStore.getSpec(IndustrySpec.class, industryId);
		if (spec == null) throw new RuntimeException("Industry [" + industryId + "] not found");
		return spec.getNewPluginInstance(this);
	}

	
	/**
	 * Removes every industry with the id, notifying and unapplying each before removal. The
	 * iterator makes removal during the loop legal, and a null id removes nothing.
	 */
	public void removeIndustry(String id, MarketInteractionMode mode, boolean includeItems) {
		Iterator<Industry> iter = getIndustries().iterator();
		while (iter.hasNext()) {
			Industry ind = iter.next();
			if (id != null && id.equals(ind.getId())) {
				ind.notifyBeingRemoved(mode, includeItems);
				ind.unapply();
				iter.remove();
			}
		}
		
	}
	
	/**
	 * getAdmin() may create a default admin or switch to the player before effects are refreshed.
	 * Each industry is unapplied before it is applied again so its modifiers do not stack. The
	 * hazard-based upkeep modifier is set after all industries have been reapplied.
	 */
	public void reapplyIndustries() {
		getAdmin().getStats().refreshGovernedOutpostEffects(this);
		
		for (Industry curr : industries) {
			curr.unapply();
			ListenerUtil.reportIndustryAboutToBeApplied(curr);
			curr.apply();
			ListenerUtil.reportIndustryApplied(curr);
		}
		PopulationAndInfrastructure.modifyUpkeepByHazardRating(this, "upkeep_hazard_mod");
	}
	
	/**
	 * True only when the sector economy exists and has a market registered under this id.
	 */
	public boolean isInEconomy() {
		if (Global.getSector().getEconomy() != null && Global.getSector().getEconomy().getMarket(getId()) != null) {
			return true;
		}
		return false;
	}
	
	public boolean isInHyperspace() {
		if (getContainingLocation() != null && getContainingLocation().isHyperspace()) {
			return true;
		}
		return false;
	}	
	
	public CommDirectory getCommDirectory() {
		if (commDirectory == null) {
			commDirectory = new CommDirectory();
		}
		return commDirectory;
	}

	/**
	 * With no admin set, a default person with this market's faction is created and installed. A
	 * player-owned market with a default admin is switched to the player's person. The switch
	 * writes the field directly, so the player is not added to the people set. setAdmin(null)
	 * first detaches the default admin.
	 */
	public Person getAdmin() {
		if (admin == null) {
			Person newAdmin = new Person("steady");
			newAdmin.setFaction(getFactionId());
			setAdmin(newAdmin);
		}
		
		// a player-owned market with a default admin is governed by the player
		if (isPlayerOwned() && admin.isDefault()) {
			setAdmin(null);
			admin = (Person) Global.getSector().getPlayerPerson();
			admin.getStats().refreshGovernedOutpostEffects(this);
		}
		
		return admin;
		
	}
	
	/**
	 * Detaches the old admin from the people set and the comm directory, and clears the market
	 * link of any admin-data record for that person. It then installs the new one. Effects are
	 * refreshed only when the admin object actually changed. After passing null, the next
	 * getAdmin() call creates a default admin again.
	 */
	public void setAdmin(PersonAPI admin) {
		boolean changed = this.admin != admin;
		if (this.admin != null) {
			removePerson(this.admin);
			getCommDirectory().removePerson(this.admin);
		}
		if (this.admin != null) {
			for (AdminData curr : CampaignEngine.getInstance().getCharacterData().getAdmins()) {
				if (curr.getPerson() == this.admin) {
					curr.setMarket(null);
				}
			}
		}
		
		this.admin = (Person) admin;
		if (this.admin != null) {
			addPerson(this.admin);
			if (changed) {
				this.admin.getStats().refreshGovernedOutpostEffects(this);
			}
		}
	}
	
	
	
	
	public Set<Person> getPeople() {
		return people;
	}
	/**
	 * A null person is ignored. The set is created on first use, and the person's market is set to
	 * this one even if the person was already present.
	 */
	public void addPerson(PersonAPI person) {
		if (person == null) return;
		if (people == null) {
			people = new HashSet<Person>();
		}
		
		if (!people.contains(person)) {
			people.add((Person)person);
		}
		if (person != null) {
			person.setMarket(this);
		}
	}
	
	/**
	 * The set is turned back into null once it is empty, so getPeople() returns null when there
	 * are no people.
	 */
	public void removePerson(PersonAPI person) {
		if (people == null) return;
		people.remove(person);
		if (person != null) {
			person.setMarket(null);
		}
		if (people.isEmpty()) people = null;
		
	}


	public List<PersonAPI> getPeopleCopy() {
		if (people == null) return new ArrayList<PersonAPI>();
		return new ArrayList<PersonAPI>(people);
	}

	public void setMemory(MemoryAPI memory) {
		this.memory = memory;
	}

	/**
	 * Every call lets each campaign plugin rewrite market facts into the memory. Use
	 * getMemoryWithoutUpdate when that work is not wanted.
	 */
	public MemoryAPI getMemory() {
		if (memory == null) {
			memory = new Memory();
		}
		
		for (CampaignPlugin curr : CampaignEngine.getInstance().getModAndPluginData().getPlugins()) {
			curr.updateMarketFacts(this, memory);
		}
		return memory;
	}

	public MemoryAPI getMemoryWithoutUpdate() {
		if (memory == null) {
			memory = new Memory();
		}
		return memory;
	}

	public float getPrevStability() {
		return prevStability;
	}
	public void updatePrevStability() {
		prevStability = getStabilityValue();
	}
	public float getDaysInExistence() {
		return daysInExistence;
	}
	public void setDaysInExistence(float days) {
		daysInExistence = days;
	}
	/**
	 * The stat timers take days, but the condition, submarket, memory, person and industry plugins
	 * take the raw amount.
	 */
	public void advance(float amount) {
		float days = Global.getSector().getClock().convertToDays(amount);
		daysInExistence += days;
		
		power.advance(days);
		
		float stability = getStabilityValue();
		// Compares rounded values, so stability moving from 4.6 to 4.4 changes the value from 5 to
		// 4 and triggers the full reapply. A move from 4.6 to 4.7 does not.
		if (stability != prevStability) {
			prevStability = stability;
			
			reapplyConditions();
			reapplyIndustries();
			
			updatePrices();
		}
		
		// Loops over a copy so a condition plugin can add or remove conditions during its advance
		// without breaking the loop.
		for (Iterator i = new ArrayList<MarketConditionAPI>(getConditions()).iterator(); i.hasNext();) {
			MarketConditionAPI c = (MarketConditionAPI)i.next();
			c.getPlugin().advance(amount);
		}

		for (Submarket j : submarkets) {
			j.getPlugin().advance(amount);
		}
		if (memory != null) {
			((Memory)memory).advance(amount);
		}
		if (people != null) {
			for (Iterator i = people.iterator(); i.hasNext();) {
				Person p = (Person)i.next();
				p.advance(amount);
			}
		}
		
		// Starts the next queued project only when nothing is currently under construction.
		if (!getConstructionQueue().getItems().isEmpty() && Misc.getCurrentlyBeingConstructed(this) == null) {
			BaseIndustry.buildNextInQueue(this);
		}
		
		for (CommodityOnMarket commodity : getCommodities()) {
			commodity.getAvailableStat().advance(days);
			commodity.getTradeMod().advance(days);
			commodity.getTradeModPlus().advance(days);
			commodity.getTradeModMinus().advance(days);
			commodity.reapplyEventMod();
		}
		
		// Loops over a copy so an industry can add or remove industries while advancing.
		for (Industry ind : new ArrayList<Industry>(industries)) {
			ind.advance(amount);
		}
	}
	
	public SectorEntityToken getPrimaryEntity() {
		return primaryEntity;
	}
	/**
	 * Returns the first planet in insertion order among the connected entities, which need not be
	 * the primary entity.
	 */
	public PlanetAPI getPlanetEntity() {
		for (SectorEntityToken curr : getConnectedEntities()) {
			if (curr instanceof PlanetAPI) return (PlanetAPI) curr;
		}
		return null;
	}	
	
	/**
	 * The entity also joins the connected set. Its hyperspace position is copied into location so
	 * that the stored fallback position matches the entity.
	 */
	public void setPrimaryEntity(SectorEntityToken entity) {
		this.primaryEntity = entity;
		if (!connectedEntities.contains(primaryEntity)) {
			connectedEntities.add(primaryEntity);
		}
		
		if (primaryEntity != null && primaryEntity.getLocationInHyperspace() != null) {
			location.set(primaryEntity.getLocationInHyperspace());
		}
	}
	
	public Set<SectorEntityToken> getConnectedEntities() {
		return connectedEntities;
	}
	
	/**
	 * Orders submarkets by ascending spec order value.
	 */
	protected void sortSubmarkets() {
		Collections.sort(submarkets, new Comparator<Submarket>() {
			public int compare(Submarket o1, Submarket o2) {
				float f1 = o1.getSpec().getOrder();
				float f2 = o2.getSpec().getOrder();
				return new Float(f1).compareTo(f2);
			}
		});
	}
	
	/**
	 * Unlike the spec-id overload, this adds the submarket without a duplicate check and without
	 * sorting.
	 */
	public void addSubmarket(SubmarketAPI curr) {
		this.submarkets.add((Submarket) curr);
	}
	
	public void addSubmarket(String specId) {
		if (hasSubmarket(specId)) return;
		
		submarkets.add(new Submarket(this, specId));
		sortSubmarkets();
	}
	
	public Submarket getSubmarket(String specId) {
		for (Submarket curr : submarkets) {
			if (curr.getSpecId().equals(specId)) return curr;
		}
		return null;
	}
	public boolean hasSubmarket(String specId) {
		for (Submarket curr : submarkets) {
			if (curr.getSpecId().equals(specId)) return true;
		}
		return false;
	}
	
	public List<Submarket> getSubmarkets() {
		return submarkets;
	}
	public List<SubmarketAPI> getSubmarketsCopy() {
		return new ArrayList<SubmarketAPI>(submarkets);
	}
	
	/**
	 * Returns right after the first match, so the list is never changed while the for-each loop is
	 * still running over it.
	 */
	public void removeSubmarket(String specId) {
		for (Submarket curr : submarkets) {
			if (curr.getSpecId().equals(specId)) {
				submarkets.remove(curr);
				sortSubmarkets();
				return;
			}
		}
	}
		
	public MutableStat getIncomeMult() {
		return incomeMult;
	}
	public MutableStat getUpkeepMult() {
		return upkeepMult;
	}

	public MutableStat getHazard() {
		return hazard;
	}

	public float getHazardValue() {
		float hazardModifiedValue = hazard.getModifiedValue();
		return hazardModifiedValue;
	}

	public MutableStatWithTempMods getStability() {
		return power;
	}

	/**
	 * Clamps to 0..10 and then rounds: -2 gives 0, 12.7 gives 10 and 6.5 gives 7. The result is
	 * always a whole number in float form.
	 */
	public float getStabilityValue() {
		float stability;
		stability = getStability().getModifiedValue();
		if (stability < 0f) stability = 0f;
		if (stability > 10f) stability = 10f;
		return Math.round(stability);
	}

	public String getFactionId() {
		return factionId;
	}

	/**
	 * Sets both the cache and factionId from the given faction, which must not be null.
	 */
	public void setCachedFaction(FactionAPI faction) {
		this.cachedFaction = (Faction) faction;
		this.factionId = faction.getId();
	}
	/**
	 * If factionId names no faction, the engine lookup decides the result, and the lookup repeats
	 * on each call while the cache stays null.
	 */
	public Faction getFaction() {
		if (cachedFaction == null) {
			cachedFaction = CampaignEngine.getInstance().getFaction(factionId);
		}
		return cachedFaction;
	}
	
	public void setFactionId(String factionId) {
		this.factionId = factionId;
		cachedFaction = null;
	}
	
	public MutableMarketStats getStats() {
		return stats;
	}
	
	public StatBonus getAccessibilityMod() {
		return accessibilityMod;
	}

	/**
	 * Runs after loading. It gives fresh defaults to any field that loaded as null, including
	 * commodities and demandData when writeReplace nulled them for a planet-condition-only market.
	 */
	Object readResolve() {
		if (constructionQueue == null) constructionQueue = new ConstructionQueue();
		if (suppressedConditions == null) suppressedConditions = new LinkedHashSet<String>();
		if (incomeMult == null) incomeMult = new MutableStat(1f);
		if (upkeepMult == null) upkeepMult = new MutableStat(1f);
		if (immigrationModifiers == null) immigrationModifiers = new LinkedHashSet<MarketImmigrationModifier>();
		if (transientImmigrationModifiers == null) transientImmigrationModifiers = new LinkedHashSet<MarketImmigrationModifier>();
		if (industries == null) industries = new ArrayList<Industry>();
		if (accessibilityMod == null) accessibilityMod = new StatBonus();
		if (surveyLevel == null) surveyLevel = SurveyLevel.NONE;
		
		if (commodities == null) commodities = new ArrayList<CommodityOnMarket>();
		if (demandData == null) demandData = new MarketDemandData(this);
		if (connectedEntities == null) connectedEntities = new LinkedHashSet<SectorEntityToken>();
		if (stats == null) stats = new MutableMarketStats();
		if (hazard == null) hazard = new MutableStat(0f);
		// Re-adds the base hazard modifier under its fixed key.
		hazard.modifyFlat("haz_base", 1f, "基础值");
		
		// The maps must be rebuilt from the saved entries before getAllCommodities runs. Otherwise
		// getCommodityData would miss those entries and create duplicates.
		commodityMap = new HashMap<String, CommodityOnMarket>();
		commoditiesByDemandClass = new HashMap<String, List<CommodityOnMarket>>();
		for (CommodityOnMarket curr : commodities) {
			commodityMap.put(curr.getCommodity().getId(), curr);
			addToDemandClassList(curr);
		}
		
		// Recreates entries for every spec missing from the saved list, which covers those that
		// writeReplace dropped as empty.
		getAllCommodities();
		
		return this;
	}
	
	public boolean isUseStockpilesForShortages() {
		if (useStockpilesForShortages != null && useStockpilesForShortages) return true;
		return false;
	}
	public void setUseStockpilesForShortages(boolean useStockpilesForShortages) {
		this.useStockpilesForShortages = useStockpilesForShortages;
		if (!this.useStockpilesForShortages) this.useStockpilesForShortages = null;
	}

	public void clearCommodities() {
		commodities = new ArrayList<CommodityOnMarket>();
		commodityMap = new HashMap<String, CommodityOnMarket>();
		commoditiesByDemandClass = new HashMap<String, List<CommodityOnMarket>>();
	}
	
	// saves a copy without empty commodity and demand entries
	Object writeReplace() {
		// Works on a shallow clone so that pruning never changes the live market.
		Market copy = this.clone();
		
		// The clone shares the original list, so the list is copied first. Removing from the
		// shared list would delete entries from the live market.
		copy.commodities = new ArrayList<CommodityOnMarket>(commodities);
		
		for (Iterator<CommodityOnMarket> iter = copy.commodities.iterator(); iter.hasNext();) {
			CommodityOnMarket curr = iter.next();
			// An entry is dropped only when its available amount, max demand and max supply are
			// all zero.
			if (curr.getAvailable() == 0 && curr.getMaxDemand() == 0 && curr.getMaxSupply() == 0) {
				iter.remove();
			}
		}
		
		// A fresh demand data object gets only the demands with a non-zero demand value or
		// stockpile utility. The kept objects are shared with the live market, not copied.
		copy.demandData = new MarketDemandData(copy);
		for (String comId : demandData.getDemands().keySet()) {
			MarketDemand demand = demandData.getDemands().get(comId);
			if (demand.getDemandValue() != 0f || demand.getStockpileUtility() != 0f) { 
				copy.demandData.getDemands().put(comId, demand);
			}
		}
		
		// A planet-condition-only market saves no commodities, demand data or comm directory at
		// all.
		if (isPlanetConditionMarketOnly) {
			copy.commodities = null;
			copy.demandData = null;
			copy.commDirectory = null;
		}
		
		// An empty suppressed set is saved as null. getSuppressedConditions recreates it on
		// demand.
		if (copy.suppressedConditions != null && copy.suppressedConditions.isEmpty()) {
			copy.suppressedConditions = null;
		}
		
		return copy;
	}
	
	/**
	 * Shallow copy: every collection and stat object is shared with the original. The class
	 * implements Cloneable, so the null branch is never reached.
	 */
	@Override
	public Market clone() {
		try {
			return (Market) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	public MutableStat getTariff() {
		return tariff;
	}

	public StatBonus getDemandPriceMod() {
		return demandPriceMod;
	}
	public StatBonus getSupplyPriceMod() {
		return supplyPriceMod;
	}
	/**
	 * Creates the list for a demand class the first time an entry of that class appears.
	 */
	protected void addToDemandClassList(CommodityOnMarket curr) {
		List<CommodityOnMarket> list = commoditiesByDemandClass.get(curr.getCommodity().getDemandClass());
		if (list == null) {
			list = new ArrayList<CommodityOnMarket>();
			commoditiesByDemandClass.put(curr.getCommodity().getDemandClass(), list);
		}
		list.add(curr);
	}
	
	
	
	
	public Economy getEconomy() {
		return economy;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CommodityOnMarket> getCommodities() {
		return commodities;
	}
	public List<CommodityOnMarketAPI> getCommoditiesCopy() {
		return new ArrayList<CommodityOnMarketAPI>(commodities);
	}

	public void updatePrices() {
		for (CommodityOnMarket curr : commodities) {
			curr.updateCalc();
		}
	}

	/**
	 * Returns the live list when the class is known. For an unknown class it returns a new empty
	 * list that is not stored, so anything added to it is lost.
	 */
	public List<CommodityOnMarket> getCommoditiesWithClass(String demandClass) {
		List<CommodityOnMarket> list = commoditiesByDemandClass.get(demandClass);
		if (list == null) {
			list = new ArrayList<CommodityOnMarket>();
		}
		return list;
	}
	
	
	public CommodityOnMarket getCommodityData(CommoditySpec c) {
		return getCommodityData(c.getId());
	}
	
	/**
	 * Never returns null. A missing id creates a new entry and registers it in the list, the id
	 * map and its demand-class list together.
	 */
	public CommodityOnMarket getCommodityData(String id) {
		CommodityOnMarket csd = commodityMap.get(id);
		if (csd != null) return csd;
		
		CommodityOnMarket com = new CommodityOnMarket(this, id);

		commodities.add(com);
		commodityMap.put(id, com);
		
		addToDemandClassList(com);
		
		return com;
	}
	
	public float getDemandPrice(String commodityId, double availableStockpile, boolean isPlayerPrice) {
		return getDemandPriceAssumingExistingTransaction(commodityId, availableStockpile, 0, isPlayerPrice);
	}
	/**
	 * Adds existingConsumed to the demand class's current stockpile utility. A second transaction
	 * is then priced as if the first had already happened.
	 */
	public float getDemandPriceAssumingExistingTransaction(String commodityId, double availableStockpile, double existingConsumed, boolean isPlayerPrice) {
		CommodityOnMarket com = getCommodityData(commodityId);
		String demandClass = com.getCommodity().getDemandClass();
		MarketDemand demand = demandData.getDemand(demandClass);
		
		float price = getDemandPriceAssumingStockpileUtility(com, demand.getStockpileUtility() + existingConsumed, availableStockpile, isPlayerPrice);
		return price;
	}
	/**
	 * Returns the total price for the whole quantity, and a non-positive quantity gives 0.
	 * Fixed-price commodities (V0) cost base price times quantity, with only the player modifier
	 * applied and no minimum or rounding.
	 */
	public float getDemandPriceAssumingStockpileUtility(CommodityOnMarket com, double stockpileUtility, double availableStockpile, boolean isPlayerPrice) {
		if (availableStockpile <= 0) return 0;
		
		if (com.getCommodity().getPriceVariability() == PriceVariability.V0) {
			float price = (float) (availableStockpile * com.getCommodity().getBasePrice());
			if (isPlayerPrice) {
				price = com.getPlayerDemandPriceMod().computeEffective(price);
			}
			
			return price;
		}
		

		if (stockpileUtility < 0) stockpileUtility = 0;
		// The curve gives the total price for adding quantity times per-unit utility on top of the
		// current utility. It is turned into a unit price so the market and player modifiers work
		// per unit.
		double total = com.getDemandPrice().getAddPrice(stockpileUtility, availableStockpile * com.getUtilityOnMarket());
		double unitPrice = total / availableStockpile;
		
		unitPrice = demandPriceMod.computeEffective((float)unitPrice);
		
		double price = unitPrice * availableStockpile;
		if (isPlayerPrice) {
			price = com.getPlayerDemandPriceMod().computeEffective((float)(price / availableStockpile)) * availableStockpile;
		}
		
		// Example: 10 units with a curve total of 95.6 and no modifiers give 95.6, floored to 95.
		// A curve total of 4 is raised to the 10-credit minimum first.
		if (price < availableStockpile) price = availableStockpile; // 1c/unit min
		price = (float) Math.floor(price); 
		return (float) price;
	}
	
	
	public float getSupplyPrice(String commodityId, double surplus, boolean isPlayerPrice) {
		return getSupplyPriceAssumingExistingTransaction(commodityId, surplus, 0, isPlayerPrice);
	}
	public float getSupplyPriceAssumingExistingTransaction(String commodityId, double surplus, double existingConsumed, boolean isPlayerPrice) {
		CommodityOnMarket com = getCommodityData(commodityId);
		String demandClass = com.getCommodity().getDemandClass();
		MarketDemand demand = demandData.getDemand(demandClass);
		
		float price = getSupplyPriceAssumingStockpileUtility(com, demand.getStockpileUtility() + existingConsumed, surplus, isPlayerPrice);
		return price;
	}
	/**
	 * Mirrors the demand price for selling out of the market's stockpile: total price for the
	 * surplus, 0 for a non-positive surplus, and a flat base price for V0 commodities.
	 */
	public float getSupplyPriceAssumingStockpileUtility(CommodityOnMarket com, double stockpileUtility, double surplus, boolean isPlayerPrice) {
		if (surplus <= 0) return 0;
		
		if (com.getCommodity().getPriceVariability() == PriceVariability.V0) {
			float price = (float) (surplus * com.getCommodity().getBasePrice());
			if (isPlayerPrice) {
				price = com.getPlayerSupplyPriceMod().computeEffective(price);
			}
			
			return price;
		}
		
		
		if (stockpileUtility < 0) stockpileUtility = 0;
		// Makes the utility at least what is being removed, so the curve never removes more than
		// is there. Example: a surplus of 5 at 2 utility per unit needs 10, so a stockpile utility
		// of 6 is raised to 10.
		if (stockpileUtility < surplus * com.getUtilityOnMarket()) stockpileUtility = surplus * com.getUtilityOnMarket();
		double total = com.getSupplyPrice().getRemovePrice(stockpileUtility, surplus * com.getUtilityOnMarket());
		double unitPrice = total / surplus;
		
		double price;
		price = supplyPriceMod.computeEffective((float)unitPrice) * surplus;
		if (isPlayerPrice) {
			price = com.getPlayerSupplyPriceMod().computeEffective((float)unitPrice) * surplus;
		}
		
		// Every unit is worth at least 1 credit, and the total is floored to whole credits.
		if (price < surplus) price = surplus; // 1c/unit min
		price = (float) Math.floor(price);
		return (float) price;
	}
	
	public MarketDemandData getDemandData() {
		return demandData;
	}


	public String toString() {
		String str = "市场：<b>" + getName() + "</b>\n\n";
		for (CommodityOnMarket curr : commodities) {
			str += curr.toString() + "\n";
		}
		return str;
	}

	/**
	 * Uses the primary entity's hyperspace position when there is one, and the stored location
	 * otherwise.
	 */
	public Vector2f getLocation() {
		SectorEntityToken entity = getPrimaryEntity();
		if (entity == null) {
			return location;
		}
		return entity.getLocationInHyperspace();
	}
	public Vector2f getSimDisplayLocation() {
		return simDisplayLocation;
	}

	public int getSize() {
		return size;
	}
	
	/**
	 * Listeners are told only on a real change and receive the previous size.
	 */
	public void setSize(int size) {
		int prev = this.size;
		this.size =  size;
		if (prev != size) {
			ListenerUtil.reportColonySizeChanged(this, prev);
		}
	}

	/**
	 * Checks every commodity spec, and as a side effect creates a market entry for any spec that
	 * lacks one. The break adds a commodity once even when it matches several tags.
	 */
	public List<CommodityOnMarketAPI> getCommoditiesWithTags(String ... tags) {
		List<String> coms = new ArrayList<String>(CommoditySpecs.getSpecMap().keySet());
		List<CommodityOnMarketAPI> result = new ArrayList<CommodityOnMarketAPI>();
		for (String id : coms) {
			CommodityOnMarket com = getCommodityData(id);
			for (String tag : tags) {
				if (com.getCommodity().hasTag(tag)) {
					result.add(com);
					break;
				}
			}
		}
		
		return result;
	}
	public List<CommodityOnMarketAPI> getCommoditiesWithTag(String tag) {
		List<String> coms = new ArrayList<String>(CommoditySpecs.getSpecMap().keySet());
		List<CommodityOnMarketAPI> result = new ArrayList<CommodityOnMarketAPI>();
		for (String id : coms) {
			CommodityOnMarket com = getCommodityData(id);
			if (com.getCommodity().hasTag(tag)) {
				result.add(com);
			}
		}
		
		return result;
	}
	
	/**
	 * Also guarantees an entry for every known spec, which is why the constructor and readResolve
	 * call it.
	 */
	public List<CommodityOnMarketAPI> getAllCommodities() {
		List<String> coms = new ArrayList<String>(CommoditySpecs.getSpecMap().keySet());
		List<CommodityOnMarketAPI> result = new ArrayList<CommodityOnMarketAPI>();
		for (String id : coms) {
			CommodityOnMarket c = getCommodityData(id);
			result.add(c);
		}
		
		return result;
	}
	
	public MarketDemand getDemand(String demandClass) {
		return getDemandData().getDemand(demandClass);
	}
	/**
	 * Skips non-primary specs. The tag is tested on the demand's base commodity rather than on the
	 * spec being checked.
	 */
	public List<MarketDemandAPI> getDemandWithTag(String tag) {
		List<String> coms = new ArrayList<String>(CommoditySpecs.getSpecMap().keySet());
		List<MarketDemandAPI> result = new ArrayList<MarketDemandAPI>();
		for (String id : coms) {
			CommoditySpec c = CommoditySpecs.getSpec(id);
			if (!c.isPrimary()) continue;
			
			MarketDemand d = getDemand(c.getDemandClass());
			if (d.getBaseCommodity().hasTag(tag)) {
				result.add(d);
			}
		}
		
		return result;
	}

	/**
	 * Refills from the condition list on each call but never overwrites an existing key. With
	 * duplicate ids, the earliest-added condition wins for getCondition and getFirstCondition.
	 * Removals are handled by resetCache dropping the whole map.
	 */
	protected Map<String, MarketConditionAPI> getConditionsCache() {
		if (conditionsCache == null) {
			conditionsCache = new HashMap<String, MarketConditionAPI>();
		}
		
		for (MarketConditionAPI curr : getConditions()) {
			if (conditionsCache.containsKey(curr.getId())) continue;
			conditionsCache.put(curr.getId(), curr);
		}
		return conditionsCache;
	}
	protected void resetCache() {
		conditionsCache = null;
	}
	
	public SurveyLevel getSurveyLevel() {
		return surveyLevel;
	}
	public void setSurveyLevel(SurveyLevel surveyLevel) {
		this.surveyLevel = surveyLevel;
	}
	public List<MarketConditionAPI> getConditions() {
		return conditions;
	}
	
	public MarketConditionAPI getCondition(String id) {
		return getConditionsCache().get(id);
	}
	
	public void setRetainSuppressedConditionsSetWhenEmpty(Boolean retainSuppressedConditionsSetWhenEmpty) {
		this.retainSuppressedConditionsSetWhenEmpty = retainSuppressedConditionsSetWhenEmpty;
	}
	
	public LinkedHashSet<String> getSuppressedConditions() {
		if (suppressedConditions == null) suppressedConditions = new LinkedHashSet<String>();
		return suppressedConditions;
	}
	
	/**
	 * Safe to call while the set is null, and it does not create the set.
	 */
	public boolean isConditionSuppressed(String id) {
		return suppressedConditions != null && suppressedConditions.contains(id);
	}
	
	public void suppressCondition(String id) {
		getSuppressedConditions().add(id);
	}
	
	/**
	 * Once emptied, the set is replaced with null unless the retain flag is explicitly true.
	 */
	public void unsuppressCondition(String id) {
		if (suppressedConditions == null || suppressedConditions.isEmpty()) return;
		suppressedConditions.remove(id);
		if (suppressedConditions.isEmpty() && (retainSuppressedConditionsSetWhenEmpty == null || !retainSuppressedConditionsSetWhenEmpty)) {
			suppressedConditions = null;
		}
	}
	public void setSuppressedConditions(LinkedHashSet<String> suppressedConditions) {
		this.suppressedConditions = suppressedConditions;
	}
	
	public String addCondition(String id) {
		return addCondition(id, null);
	}
	/**
	 * The parameter is set before apply() so the plugin sees it, and a suppressed condition is
	 * added without being applied. Conditions whose generation spec needs no survey start
	 * surveyed. The returned plugin-modification id is what the Specific lookups match, while
	 * hasCondition and getCondition match the plain id.
	 */
	public String addCondition(String id, Object param) {
		MarketCondition condition = new MarketCondition(id, this);
		conditions.add(condition);
		resetCache();
		if (param != null) {
			condition.getPlugin().setParam(param);
		}
		if (!isConditionSuppressed(id)) {
			condition.getPlugin().apply(condition.getIdForPluginModifications());
		}
		ConditionGenDataSpec spec = condition.getGenSpec();
		if (spec != null) {
			condition.setSurveyed(!spec.isRequiresSurvey());
		}
		return condition.getIdForPluginModifications();
	}
	/**
	 * Adds an existing condition object without applying its plugin or changing its survey flag.
	 */
	public void addCondition(MarketConditionAPI condition) {
		conditions.add(condition);
		resetCache();
	}

	public boolean hasCondition(String id) {
		return getConditionsCache().containsKey(id);
	}
	public boolean hasSpecificCondition(String id) {
		for (MarketConditionAPI c : conditions) {
			if (c.getIdForPluginModifications().equals(id)) return true;
		}
		return false;
	}
	public MarketConditionAPI getFirstCondition(String id) {
		return getConditionsCache().get(id);
	}	
	public MarketConditionAPI getSpecificCondition(String id) {
		for (MarketConditionAPI c : conditions) {
			if (c.getIdForPluginModifications().equals(id)) return c;
		}
		return null;
	}

	/**
	 * Unapplies every condition but applies again only those that are surveyed and not suppressed.
	 * addCondition and reapplyCondition ignore the survey flag. The loop runs over a copy so
	 * plugins may change the list.
	 */
	public void reapplyConditions() {
		for (MarketConditionAPI condition : new ArrayList<MarketConditionAPI>(conditions)) {
			condition.getPlugin().unapply(condition.getIdForPluginModifications());
			if (condition.isSurveyed() && !isConditionSuppressed(condition.getId())) {
				condition.getPlugin().apply(condition.getIdForPluginModifications());
			}
		}
	}
	public void reapplyCondition(String id) {
		MarketConditionAPI condition = getSpecificCondition(id);
		if (condition != null) {
			condition.getPlugin().unapply(condition.getIdForPluginModifications());
			if (!isConditionSuppressed(condition.getId())) {
				condition.getPlugin().apply(condition.getIdForPluginModifications());
			}
		}
	}

	/**
	 * Removes every condition with this plain id and unapplies each one. The iterator makes
	 * removal during the loop legal.
	 */
	public void removeCondition(String id) {
		for (Iterator<MarketConditionAPI> iter = conditions.iterator(); iter.hasNext();) {
			MarketConditionAPI c = iter.next(); 
			if (c.getId().equals(id)) {
				c.getPlugin().unapply(c.getIdForPluginModifications());
				iter.remove();
				resetCache();
			}
		}
	}
	/**
	 * Matches on the plugin-modification id and stops after the first removal, so the list is not
	 * changed while the loop is still iterating over it.
	 */
	public void removeSpecificCondition(String id) {
		for (MarketConditionAPI c : conditions) {
			if (!c.getIdForPluginModifications().equals(id)) continue;
			
			c.getPlugin().unapply(c.getIdForPluginModifications());
			conditions.remove(c);
			resetCache();
			return;
		}
	}

	/**
	 * A free port treats every commodity as legal, whatever the faction's rules.
	 */
	public boolean isIllegal(String commodityId) {
		if (isFreePort()) return false;
		return getFaction().isIllegal(commodityId);
	}
	public boolean isIllegal(CommodityOnMarketAPI commodity) {
		if (isFreePort()) return false;
		return getFaction().isIllegal(commodity.getId());
	}

	
	public void updatePriceMult() {
		CampaignEngine.getInstance().getEconomy().updatePriceMult(this);
	}
	
	
	public float pickShipAndAddToFleet(String variantId, FactionAPI.ShipPickParams params, CampaignFleetAPI fleet) {
		return getFaction().pickShipAndAddToFleet(variantId, params, fleet);
	}
	public float pickShipAndAddToFleet(String variantId, String factionId, FactionAPI.ShipPickParams params, CampaignFleetAPI fleet) {
		FactionAPI faction = Global.getSector().getFaction(factionId);
		return faction.pickShipAndAddToFleet(variantId, params, fleet);
	}
	public List<ShipRolePick> pickShipsForRole(String role, FactionAPI.ShipPickParams params,	Random r, ShipFilter filter) {
		Faction faction = (Faction) Global.getSector().getFaction(factionId);
		return faction.pickShip(role, params, filter, r);
	}
	/**
	 * Prefers the cached faction object when it matches the requested id, and the sector lookup
	 * otherwise.
	 */
	public List<ShipRolePick> pickShipsForRole(String role, String factionId, FactionAPI.ShipPickParams params, Random r, ShipFilter filter) {
		Faction faction = (Faction) Global.getSector().getFaction(factionId);
		if (cachedFaction != null && cachedFaction.getId().equals(factionId)) {
			faction = cachedFaction;
		}
		return faction.pickShip(role, params, filter, r);
	}
	
	public float getShipQualityFactor() {
		return Misc.getShipQuality(this);
	}

	public StarSystemAPI getStarSystem() {
		SectorEntityToken entity = getPrimaryEntity();
		if (entity != null && entity.getContainingLocation() instanceof StarSystemAPI) {
			return (StarSystemAPI) entity.getContainingLocation();
		}
		return null;
	}

	public LocationAPI getContainingLocation() {
		SectorEntityToken entity = getPrimaryEntity();
		if (entity == null) {
			return null;
		}
		return entity.getContainingLocation();
	}

	public Vector2f getLocationInHyperspace() {
		SectorEntityToken entity = getPrimaryEntity();
		if (entity == null) {
			return getLocation();
		}
		return entity.getLocationInHyperspace();
	}

	public boolean isPlanetConditionMarketOnly() {
		return isPlanetConditionMarketOnly;
	}

	public void setPlanetConditionMarketOnly(boolean isPlanetConditionMarketOnly) {
		this.isPlanetConditionMarketOnly = isPlanetConditionMarketOnly;
	}

	/**
	 * Builds a condition-only market with the same id, name and size. Each condition is re-added
	 * by its plain id, which gives it a fresh plugin without any original parameter, and its
	 * survey flag is copied. The memory object is shared, not copied. Industries, submarkets,
	 * people and commodity state are not carried over.
	 */
	public PlanetConditionMarket convertToCondition() {
		PlanetConditionMarket newMarket = new PlanetConditionMarket(id, name, getSize(), CampaignEngine.getInstance().getEconomy());
		for (MarketConditionAPI condition : getConditions()) {
			MarketConditionAPI condition2 = newMarket.getSpecificCondition(newMarket.addCondition(condition.getId()));
			condition2.setSurveyed(condition.isSurveyed());
		}

		newMarket.setMemory(getMemoryWithoutUpdate());
		newMarket.setSurveyLevel(getSurveyLevel());
		newMarket.setPrimaryEntity(getPrimaryEntity());
		
		
		return newMarket;
	}

	public boolean isForceNoConvertOnSave() {
		return forceNoConvertOnSave;
	}
	public void setForceNoConvertOnSave(boolean forceNoConvertOnSave) {
		this.forceNoConvertOnSave = forceNoConvertOnSave;
	}

	/**
	 * Caches the result per faction id of the other market, so later calls skip the faction check
	 * until clearHostileCache runs.
	 */
	public boolean isHostile(MarketAPI otherMarket) {
		if (hostileCache == null) {
			hostileCache = new HashMap<String, Boolean>();
		}
		
		String otherFactionId = otherMarket.getFactionId();
		Boolean hostile = hostileCache.get(otherFactionId);
		if (hostile != null) return hostile;

		hostile = getFaction().isHostileToFast(otherMarket.getFactionId());
		hostileCache.put(otherFactionId, hostile);
		
		return hostile;
	}
	public void clearHostileCache() {
		if (hostileCache != null) {
			hostileCache.clear();
		}
	}

	public float getIndustryUpkeep() {
		float total = 0f;
		for (Industry curr : industries) {
			total += curr.getUpkeep().getModifiedValue();
		}
		return total;
	}
	
	public float getIndustryIncome() {
		float total = 0f;
		for (Industry curr : industries) {
			total += curr.getIncome().getModifiedValue();
		}
		return total;
	}
	
	/**
	 * Sums the export income of each commodity entry, and the withTariffs argument has no effect
	 * on the result.
	 */
	public float getExportIncome(boolean withTariffs) {
		float total = 0f;
		
		for (CommodityOnMarketAPI com : getCommodities()) {
			total += com.getExportIncome();
		}
		
		total -= 0;
		return total;
	}
	
	/**
	 * Gross income minus industry upkeep, minus the shortage-countering cost only when stockpiles
	 * are used, minus the incentive cost only when incentives are on.
	 */
	public float getNetIncome() {
		return getIndustryIncome() + getExportIncome(true) - 
					getIndustryUpkeep() - 
					(isUseStockpilesForShortages() ? getShortageCounteringCost() : 0f) -  
					(isImmigrationIncentivesOn() ? getImmigrationIncentivesCost() : 0f);  
	}
	
	public float getGrossIncome() {
		return getIndustryIncome() + getExportIncome(true);
	}
	
	/**
	 * Points are the extra incentive points minus the hazard penalty from the immigration plugin.
	 * The cost is points times credits per point.
	 */
	public float getImmigrationIncentivesCost() {
		float points = -CoreImmigrationPluginImpl.getImmigrationHazardPenalty(this)
						+ CoreImmigrationPluginImpl.INCENTIVE_POINTS_EXTRA;
		return CoreImmigrationPluginImpl.INCENTIVE_CREDITS_PER_POINT * points;
	}
	
	/**
	 * Returns 0 unless the local-resources submarket plugin is of the expected type.
	 */
	public float getShortageCounteringCost() {
		Object plugin = Misc.getLocalResources(this);
		if (plugin instanceof LocalResourcesSubmarketPlugin) {
			return ((LocalResourcesSubmarketPlugin) plugin).getEstimatedShortageCounteringCostPerMonth();
		}
		return 0f;
	}

	public boolean hasWaystation() {
		return hasWaystation;
	}

	public void setHasWaystation(boolean hasWaystation) {
		this.hasWaystation = hasWaystation;
	}

	/**
	 * On first use it seeds the composition with this market's faction, weighted by the
	 * immigration plugin for the current size, and stores it.
	 */
	public PopulationComposition getPopulation() {
		if (population == null) {
			ImmigrationPlugin plugin = Misc.getImmigrationPlugin(this);
			population = new PopulationComposition();
			population.add(getFactionId(), plugin.getWeightForMarketSize(getSize()));
			population.updateWeight();
		}
		return population;
	}
	
	public boolean wasIncomingSetBefore() {
		if (incoming != null) return true;
		return false;
	}


	/**
	 * When nothing is set it returns a new empty composition that is not stored, so changes to it
	 * are lost. wasIncomingSetBefore tells the two cases apart.
	 */
	public PopulationComposition getIncoming() {
		if (incoming == null) {
			return new PopulationComposition();
		}
		return incoming;
	}
	
	public void setPopulation(PopulationComposition population) {
		this.population = population;
	}

	public void setIncoming(PopulationComposition incoming) {
		this.incoming = incoming;
	}

	public LinkedHashSet<MarketImmigrationModifier> getImmigrationModifiers() {
		return immigrationModifiers;
	}
	public LinkedHashSet<MarketImmigrationModifier> getTransientImmigrationModifiers() {
		return transientImmigrationModifiers;
	}

	public void addImmigrationModifier(MarketImmigrationModifier mod) {
		immigrationModifiers.add(mod);
	}
	public void removeImmigrationModifier(MarketImmigrationModifier mod) {
		immigrationModifiers.remove(mod);
	}

	public void addTransientImmigrationModifier(MarketImmigrationModifier mod) {
		transientImmigrationModifiers.add(mod);
	}
	public void removeTransientImmigrationModifier(MarketImmigrationModifier mod) {
		transientImmigrationModifiers.remove(mod);
	}

	/**
	 * Permanent modifiers come first, then transient ones. A modifier present in both sets appears
	 * twice.
	 */
	public List<MarketImmigrationModifier> getAllImmigrationModifiers() {
		List<MarketImmigrationModifier> result = new ArrayList<MarketImmigrationModifier>();
		result.addAll(immigrationModifiers);
		result.addAll(transientImmigrationModifiers);
		return result;
	}

	public boolean isAllowImport() {
		return allowImport;
	}

	public void setAllowImport(boolean allowImport) {
		this.allowImport = allowImport;
	}

	public boolean isAllowExport() {
		return allowExport;
	}

	public void setAllowExport(boolean allowExport) {
		this.allowExport = allowExport;
	}

	public float getIncentiveCredits() {
		return incentiveCredits;
	}

	public void setIncentiveCredits(float incentiveCredits) {
		this.incentiveCredits = incentiveCredits;
	}

	public boolean isFreePort() {
		return isFreePort;
	}

	/**
	 * Does nothing when the state does not change. Turning the port on adds the free_market
	 * condition with a true parameter if it is absent, and turning it off removes every instance.
	 */
	public void setFreePort(boolean isFreePort) {
		if (isFreePort() == isFreePort) return;
		
		this.isFreePort = isFreePort;
		if (isFreePort) {
			if (!hasCondition("free_market")) {
				addCondition("free_market", true);
			}
		} else {
			removeCondition("free_market");
		}
		
	}

	/**
	 * Has no field of its own: the state is simply whether the closed_immigration condition is
	 * present.
	 */
	public boolean isImmigrationClosed() {
		return hasCondition("closed_immigration");
	}

	public void setImmigrationClosed(boolean closed) {
		if (isImmigrationClosed() == closed) return;
		
		if (closed) {
			addCondition("closed_immigration", true);
		} else {
			removeCondition("closed_immigration");
		}
	}

	public boolean hasTag(String tag) {
		if (tags == null) return false;
		return tags.contains(tag);
	}

	public void addTag(String tag) {
		if (tags == null) tags = new HashSet<String>();
		tags.add(tag);
	}

	public void removeTag(String tag) {
		if (tags == null) return;
		tags.remove(tag);
		if (tags.isEmpty()) tags = null;
	}
	/**
	 * Returns the live set when tags exist and a new empty list otherwise. clearTags leaves an
	 * empty set in place rather than null.
	 */
	public Collection<String> getTags() {
		if (tags == null) return new ArrayList<String>(); 
		return tags;
	}
	
	public void clearTags() {
		if (tags != null) {
			tags.clear();
		}
	}
	public String getOnOrAt() {
		if (getPrimaryEntity() != null && getPrimaryEntity().hasTag("station")) return "at"; 
		return "on";
	}
	
	/**
	 * A planet-condition-only market on a planet uses the planet's icon color at full alpha. Every
	 * other case uses the faction's base UI color.
	 */
	public Color getTextColorForFactionOrPlanet() {
		if (isPlanetConditionMarketOnly()) {
			PlanetAPI planet = getPlanetEntity();
			if (planet != null) {
				return ColorAlphaUtil.withAlpha(planet.getSpec().getIconColor(), 255);
			}
		}
		return getFaction().getBaseUIColor();
	}
	
	/**
	 * Same choice as above, with the planet color darkened by 0.4 and given alpha 175.
	 */
	public Color getDarkColorForFactionOrPlanet() {
		if (isPlanetConditionMarketOnly()) {
			PlanetAPI planet = getPlanetEntity();
			if (planet != null) {
				return ColorAlphaUtil.withAlpha(ColorAlphaUtil.darken(planet.getSpec().getIconColor(), 0.4f), 175);
			}
		}
		return getFaction().getDarkUIColor();
	}

	public boolean isHidden() {
		if (hidden != null && hidden) return true;
		return false;
	}
	/**
	 * Stores null for false, so isHidden only needs a null check and an unboxing.
	 */
	public void setHidden(Boolean hidden) {
		if (hidden != null) {
			if (!hidden) hidden = null;
		}
		this.hidden = hidden;
	}

	public boolean isInvalidMissionTarget() {
		if (invalidMissionTarget != null && invalidMissionTarget) return true;
		return false;
	}
	public void setInvalidMissionTarget(Boolean hidden) {
		if (hidden != null) {
			if (!hidden) hidden = null;
		}
		this.invalidMissionTarget = hidden;
	}


	public boolean isImmigrationIncentivesOn() {
		if (incentives != null && incentives) return true;
		return false;
	}

	public void setImmigrationIncentivesOn(Boolean incentivesOn) {
		if (incentivesOn != null) {
			if (!incentivesOn) incentivesOn = null;
		}
		this.incentives = incentivesOn;
	}


}
