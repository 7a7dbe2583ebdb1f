/*
 * Holds a minimal market for a planet that sits outside the economy. It stores an id, a name, a
 * primary entity, memory, a survey level, a hazard stat and a set of market conditions, and
 * answers most other market queries with fixed defaults, fresh empty objects or null. Conditions
 * are held twice: the saved cond set of ids, and the transient conditions list of live
 * MarketCondition objects, whose plugins are applied when added and which readResolve rebuilds
 * from cond after loading. writeReplace saves a shallow clone with default memory and survey level
 * dropped, and copies surveyed condition ids into the shared surveyed set so loading can restore
 * the flags; convertToRegular builds a full Market from the same data.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.PlanetAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.Industry;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.econ.MarketDemandAPI;
import com.fs.starfarer.api.campaign.econ.MarketImmigrationModifier;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.api.campaign.rules.MemoryAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.MutableStat;
import com.fs.starfarer.api.combat.MutableStatWithTempMods;
import com.fs.starfarer.api.combat.StatBonus;
import com.fs.starfarer.api.fleet.ShipFilter;
import com.fs.starfarer.api.fleet.ShipRolePick;
import com.fs.starfarer.api.impl.campaign.econ.impl.ConstructionQueue;
import com.fs.starfarer.api.impl.campaign.population.PopulationComposition;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CommDirectory;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.campaign.ValueHistory;
import com.fs.starfarer.campaign.fleet.MutableMarketStats;
import com.fs.starfarer.campaign.rules.Memory;
import com.fs.starfarer.loading.CommoditySpec;
import com.fs.starfarer.rpg.Person;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.lwjgl.util.vector.Vector2f;

public class PlanetConditionMarket implements DoNotObfuscate, MarketAPI, Cloneable {
	
	/**
	 * Hash and equality depend on id alone, so two instances with the same id match even if their
	 * names or conditions differ; a null id hashes to 0 and equals only another null id.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// The exact class comparison means an instance of any other class, subclasses included, is
		// never equal to this one even with the same id.
		if (getClass() != obj.getClass()) return false;
		PlanetConditionMarket other = (PlanetConditionMarket) obj;
		if (id == null) {
			if (other.id != null) return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	private String id;
	private String name;
	/**
	 * The only entity the market is tied to; getConnectedEntities, getPlanetEntity, getStarSystem,
	 * getContainingLocation and getLocationInHyperspace all derive from it and each handles it
	 * being null.
	 */
	private SectorEntityToken primaryEntity = null;
	
	/**
	 * Created lazily by the memory getters; writeReplace drops it from the saved copy when empty,
	 * so after loading it stays null until one of those getters is called.
	 */
	private MemoryAPI memory;
	
	private SurveyLevel surveyLevel = SurveyLevel.NONE;
	/**
	 * Transient fields are not saved; readResolve, and here getHazard as well, recreate them with
	 * default values after loading.
	 */
	private transient MutableStat hazard = new MutableStat(0f);
	
	private transient MutableMarketStats stats = new MutableMarketStats();
	private transient List<MarketConditionAPI> conditions = new ArrayList<MarketConditionAPI>();
	
	/**
	 * The saved form of the condition list; being a set, it stores an id added twice only once,
	 * while conditions then holds two entries.
	 */
	private Set<String> cond = new HashSet<String>();
	/**
	 * Ids of conditions marked surveyed, filled by writeReplace and read by readResolve and
	 * convertToRegular to set the flag on rebuilt conditions.
	 */
	private Set<String> surveyed = new HashSet<String>();
	
	/**
	 * Only id and name are kept; size and econ are ignored, so getSize reports 1 whatever size is
	 * passed.
	 */
	public PlanetConditionMarket(String id, String name, int size, Economy econ) {
		this.id = id;
		this.name = name;
	}

	public boolean isPlanetConditionMarketOnly() {
		return true;
	}
	
	public void setPlanetConditionMarketOnly(boolean planetConditionMarketOnly) {
	}
	
	public boolean isForceNoConvertOnSave() {
		return false;
	}
	
	public void setForceNoConvertOnSave(boolean forceNoConvertOnSave) {
	}
	
	/**
	 * Like many getters below, this returns a new empty object on each call, so anything a caller
	 * adds to it is not kept by this market.
	 */
	public CommDirectory getCommDirectory() {
		return new CommDirectory();
	}
	
	public Set<Person> getPeople() {
		return new HashSet<Person>();
	}
	
	public MemoryAPI getMemory() {
		// Memory is created before the plugin loop so each plugin always receives a non-null
		// memory to write facts into.
		if (memory == null) {
			memory = new Memory();
		}
		
		// Every call re-runs updateMarketFacts of each registered campaign plugin;
		// getMemoryWithoutUpdate reads the memory without that work.
		List<CampaignPlugin> plugins = CampaignEngine.getInstance().getModAndPluginData().getPlugins();
		for (CampaignPlugin plugin : plugins) {
			plugin.updateMarketFacts(this, memory);
		}
		
		return memory;
	}

	public MemoryAPI getMemoryWithoutUpdate() {
		if (memory == null) {
			memory = new Memory();
		}
		return memory;
	}

	public void setMemory(MemoryAPI memory) {
		this.memory = memory;
	}

	public void advance(float amount) {
		// Only memory is advanced, and only once it has been created; the cast requires any memory
		// passed to setMemory to be a Memory.
		if (memory != null) ((Memory) memory).advance(amount);
	}

	public ValueHistory getStabilityHistory() {
		return new ValueHistory();
	}

	public SectorEntityToken getPrimaryEntity() {
		return primaryEntity;
	}
	
	public PlanetAPI getPlanetEntity() {
		// The connected set holds only primaryEntity, so this returns it when it is a planet and
		// null otherwise, including when primaryEntity is null, since null fails instanceof.
		for (SectorEntityToken token : getConnectedEntities()) {
			if (token instanceof PlanetAPI) {
				return (PlanetAPI) token;
			}
		}
		return null;
	}
	
	public void setPrimaryEntity(SectorEntityToken primaryEntity) {
		this.primaryEntity = primaryEntity;
	}

	public Set<SectorEntityToken> getConnectedEntities() {
		Set<SectorEntityToken> result = new LinkedHashSet<SectorEntityToken>();
		// A null primaryEntity is still added, giving a set with one null element rather than an
		// empty set.
		result.add(primaryEntity);
		return result;
	}

	public void addSubmarket(String id) {
		
	}
	
	/**
	 * Submarkets are not supported: lookups return null or false, lists are new and empty, and add
	 * or remove calls do nothing.
	 */
	public Submarket getSubmarket(String id) {
		return null;
	}
	
	public boolean hasSubmarket(String id) {
		return false;
	}

	public List<Submarket> getSubmarkets() {
		return new ArrayList<Submarket>();
	}

	public List<SubmarketAPI> getSubmarketsCopy() {
		return new ArrayList<SubmarketAPI>();
	}

	
	
	public void removeSubmarket(String id) {
	}
	
	public MutableStat getHazard() {
		// Recreates the transient field if it is null, as it is after deserialization.
		if (hazard == null) hazard = new MutableStat(0f);
		return hazard;
	}
	
	public float getHazardValue() {
		return getHazard().getModifiedValue();
	}

	public MutableStatWithTempMods getStability() {
		// A new stat is built on each call, so modifiers added to the returned object are lost and
		// getStabilityValue always sees an unmodified stat.
		return new MutableStatWithTempMods(1);
	}
	
	public float getStabilityValue() {
		// The value is clamped to 0..10 and then rounded half up: 10.6 gives 10, 4.5 gives 5 and
		// -2 gives 0.
		float val = getStability().getModifiedValue();
		if (val < 0) val = 0;
		if (val > 10) val = 10;
		return Math.round(val);
	}

	public float getTradeVolume() {
		return 0f;
	}
	
	public float getDemandMetFraction() {
		return 1f;
	}
	
	public String getFactionId() {
		// The faction is fixed as neutral and setFactionId ignores its argument, so getFaction and
		// isIllegal always use the neutral faction.
		return "neutral";
	}
	
	public Faction getFaction() {
		return CampaignEngine.getInstance().getFaction(getFactionId());
	}

	public void setFactionId(String id) {
		
	}
	
	public void setParent(String parentId) {
		
	}
	
	public Set<String> getChildren() {
		return new HashSet<String>();
	}
	
	public String getParent() {
		return null;
	}
	
	public boolean isChildOf(MarketAPI market) {
		return false;
	}
	
	public boolean isParentOf(MarketAPI market) {
		return false;
	}
	
	public MutableMarketStats getStats() {
		return stats;
	}
	
	Object readResolve() {
		// Defaults are filled in first, because writeReplace saved a NONE survey level as null and
		// transient fields come back null; conditions must exist before addCondition appends to
		// it.
		if (surveyLevel == null) surveyLevel = SurveyLevel.NONE;
		if (stats == null) stats = new MutableMarketStats();
		if (hazard == null) hazard = new MutableStat(0f);
		if (conditions == null) conditions = new ArrayList<MarketConditionAPI>();
		if (cond == null) cond = new HashSet<String>();
		if (surveyed == null) surveyed = new HashSet<String>();
		
		// Rebuilds the live condition objects from the saved ids, applying each plugin again;
		// addCondition re-adds an id that is already in cond, which leaves the set unchanged and
		// does not disturb this iteration.
		for (String conId : cond) {
			addCondition(conId);
		}
		// Surveyed flags are set only after every condition exists, matching each entry by its
		// plain id.
		for (MarketConditionAPI curr : conditions) {
			if (surveyed.contains(curr.getId())) {
				curr.setSurveyed(true);
			}
		}
		return this;
	}

	// serializes a copy with default values left out, recording which conditions are surveyed
	Object writeReplace() {
		// The clone is shallow, so nulling its memory or survey level leaves this instance
		// untouched while cond, surveyed and conditions stay shared.
		PlanetConditionMarket copy = clone();
		if (copy.memory != null && copy.memory.isEmpty()) {
			copy.memory = null;
		}
		if (copy.surveyLevel == SurveyLevel.NONE) {
			copy.surveyLevel = null;
		}
		
		// Ids are added to this instance's surveyed set, which the copy shares, so the saved copy
		// carries them; this loop only adds ids and removes none.
		if (conditions != null) {
			for (MarketConditionAPI curr : conditions) {
				if (curr.isSurveyed()) {
					surveyed.add(curr.getId());
				}
			}
		}
		
		return copy;
	}
	
	
	public PlanetConditionMarket clone() {
		try {
			// Because the class implements Cloneable, super.clone does not throw here and the null
			// branch is not reached.
			PlanetConditionMarket copy = (PlanetConditionMarket) super.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	public MarketConditionAPI getFirstCondition(String id) {
		// Returns the first entry whose plain id matches, in insertion order; several entries may
		// share an id.
		for (MarketConditionAPI curr : conditions) {
			if (curr.getId().equals(id)) return curr;
		}
		return null;
	}

	public Economy getEconomy() {
		return (Economy) Global.getSector().getEconomy();
	}
	public StatBonus getDemandPriceMod() {
		return new StatBonus();
	}
	public StatBonus getSupplyPriceMod() {
		return new StatBonus();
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
		return new ArrayList<CommodityOnMarket>();
	}
	public void updatePrices() {
		
	}
	public float getAverageSoldLastT() {
		return 0f;
	}
	public float getAverageSmuggledLastT() {
		return 0f;
	}
	public void resetSmugglingValue() {
		
	}
	public float getAverageBoughtLastT() {
		return 0f;
	}
	public List<CommodityOnMarket> getCommoditiesWithClass(String commodityClass) {
		return new ArrayList<CommodityOnMarket>();
	}
	public CommodityOnMarket getCommodityData(CommoditySpec key) {
		return null;
	}
	public CommodityOnMarket getCommodityData(String id) {
		return null;
	}
	public float getDemandPrice(String id, double quantity, boolean importOnly) {
		return 1f;
	}
	public float getDemandPriceAssumingExistingTransaction(String id,
			double quantity, double transactionQuantity, boolean importOnly) {
		return 1f;
	}
	public float getDemandPriceAssumingStockpileUtility(CommodityOnMarket commodity,
			double quantity, double transactionQuantity, boolean importOnly) {
		return 1f;
	}
	public float getSupplyPriceAssumingExistingTransaction(String id,
			double quantity, double transactionQuantity, boolean importOnly) {
		return 1f;
	}
	
	public float getSupplyPriceAssumingStockpileUtility(CommodityOnMarket commodity,
			double quantity, double transactionQuantity, boolean importOnly) {
		return 1f;
	}
	public float getSupplyPrice(String id, double quantity, boolean importOnly) {
		return 1f;
	}
	public MarketDemandData getDemandData() {
		return null;
	}
	public String toString() {
		// A null name prints as "null" followed by the suffix.
		return name + "(condition market only)";
	}

	public Vector2f getLocation() {
		return new Vector2f();
	}
	
	public Vector2f getSimDisplayLocation() {
		return new Vector2f();
	}
	
	public int getSize() {
		// Fixed at 1 whatever size was given; setSize does nothing, and convertToRegular builds
		// its Market with this size.
		return 1;
	}
	public void setSize(int size) {
		
	}

	public List<CommodityOnMarketAPI> getCommoditiesWithTags(String... tag) {
		return new ArrayList<CommodityOnMarketAPI>();
	}

	public List<CommodityOnMarketAPI> getCommoditiesWithTag(String tag) {
		return new ArrayList<CommodityOnMarketAPI>();
	}

	public List<CommodityOnMarketAPI> getAllCommodities() {
		return new ArrayList<CommodityOnMarketAPI>();
	}

	public MarketDemand getDemand(String commodityId) {
		return null;
	}

	public List<MarketDemandAPI> getDemandWithTag(String tag) {
		return new ArrayList<MarketDemandAPI>();
	}

	public SurveyLevel getSurveyLevel() {
		// A caller may set this to null; readResolve turns null back into NONE only when loading.
		return surveyLevel;
	}

	public void setSurveyLevel(SurveyLevel surveyLevel) {
		this.surveyLevel = surveyLevel;
	}

	public List<MarketConditionAPI> getConditions() {
		// Returns the live list itself, so a caller that adds or removes entries bypasses cond and
		// the plugin apply and unapply calls.
		return conditions;
	}

	public String addCondition(String id) {
		return addCondition(id, null);
	}
	public String addCondition(String id, Object param) {
		// cond is a set but conditions is a list, so adding an existing id creates a second live
		// entry while cond still holds one.
		cond.add(id);
		
		MarketCondition mcApi = new MarketCondition(id, this);
		conditions.add(mcApi);
		
		// The parameter is given to the plugin before apply, so the plugin sees it on its first
		// application; it is not saved, because cond keeps only ids.
		if (param != null) {
			mcApi.getPlugin().setParam(param);
		}
		// The returned key tells this entry apart from others with the same id;
		// hasSpecificCondition, getSpecificCondition, reapplyCondition and removeSpecificCondition
		// match against it.
		mcApi.getPlugin().apply(mcApi.getIdForPluginModifications());
		return mcApi.getIdForPluginModifications();
	}

	public boolean hasCondition(String id) {
		// Matches the plain condition id, so any one of several entries with that id makes this
		// true; hasSpecificCondition matches the per-entry key instead.
		for (MarketConditionAPI curr : conditions) {
			if (curr.getId().equals(id)) return true;
		}
		return false;
	}
	public boolean hasSpecificCondition(String id) {
		for (MarketConditionAPI curr : conditions) {
			if (curr.getIdForPluginModifications().equals(id)) return true;
		}
		return false;
	}

	public MarketConditionAPI getSpecificCondition(String id) {
		for (MarketConditionAPI curr : conditions) {
			if (curr.getIdForPluginModifications().equals(id)) return curr;
		}
		return null;
	}

	public void reapplyConditions() {
		for (MarketConditionAPI curr : conditions) {
			// Every condition is unapplied but only surveyed ones are applied again: with entry A
			// surveyed and B not, only A's plugin ends up applied.
			curr.getPlugin().unapply(curr.getIdForPluginModifications());
			
			if (curr.isSurveyed()) {
				curr.getPlugin().apply(curr.getIdForPluginModifications());
			}
		}
	}

	public void reapplyCondition(String id) {
		MarketConditionAPI curr = getSpecificCondition(id);
		if (curr != null) {
			// Unapplying first keeps the same key from being applied twice; unlike
			// reapplyConditions, this does not check the survey flag, and an unknown key does
			// nothing.
			curr.getPlugin().unapply(curr.getIdForPluginModifications());
			curr.getPlugin().apply(curr.getIdForPluginModifications());
		}
	}

	/**
	 * Removes every entry with this id, unapplying each one before taking it out of the list. The
	 * id is also removed from cond.
	 */
	public void removeCondition(String id) {
		cond.remove(id);
		// Removing through the iterator lets entries leave the list during the walk without a
		// concurrent modification error.
		for (Iterator<MarketConditionAPI> iter = conditions.iterator(); iter.hasNext();) {
			MarketConditionAPI curr = iter.next();
			if (curr.getId().equals(id)) {
				// The plugin is unapplied before the entry is removed so its effects do not
				// outlive it.
				curr.getPlugin().unapply(curr.getIdForPluginModifications());
				iter.remove();
			}
		}
	}

	/**
	 * Removes only the first matching entry; its id leaves cond once no entry of it is left.
	 */
	public void removeSpecificCondition(String id) {
		for (Iterator<MarketConditionAPI> iter = conditions.iterator(); iter.hasNext();) {
			MarketConditionAPI curr = iter.next();
			if (curr.getIdForPluginModifications().equals(id)) {
				curr.getPlugin().unapply(curr.getIdForPluginModifications());
				iter.remove();
				// With two entries of id x, removing one by its key leaves x in cond because the
				// other remains; removing the last one drops x.
				if (!hasCondition(curr.getId())) cond.remove(curr.getId());
				// Returning right after the removal means the iterator is not advanced again.
				return;
			}
		}
	}

	public boolean isIllegal(String goodsCommodityId) {
		// The neutral faction's illegal list decides, since getFaction always resolves to neutral.
		return getFaction().getSpec().getIllegalCommodities().contains(goodsCommodityId);
	}

	public boolean isIllegal(CommodityOnMarketAPI goodsCommodity) {
		return getFaction().getSpec().getIllegalCommodities().contains(goodsCommodity.getId());
	}

	public void updatePriceMult() {
		
	}
	
	public float getShipQualityFactor()
	{
		// Maps stability 0..10 onto 0..1; a stability value of 7 would give 0.7.
		return getStabilityValue() / 10.0F;
	}

	public StarSystemAPI getStarSystem() {
		SectorEntityToken token = getPrimaryEntity();
		// Only a containing location that is a star system counts; a location of another kind, or
		// a null primary entity, gives null.
		if (token != null && token.getContainingLocation() instanceof StarSystemAPI)
		{
			return (StarSystemAPI)token.getContainingLocation();
		}
		return null;
	}

	public LocationAPI getContainingLocation() {
		SectorEntityToken token = getPrimaryEntity();
		if (token == null)
		{
			return null;
		}
		return token.getContainingLocation();
	}

	public Vector2f getLocationInHyperspace() {
		SectorEntityToken token = getPrimaryEntity();
		if (token == null)
		{
			// Without a primary entity the fallback is getLocation, which is a new zero vector.
			return getLocation();
		}
		return token.getLocationInHyperspace();
	}

	/**
	 * Reports the market as outside the economy, in line with the zero trade, income and smuggling
	 * values and the unit prices returned elsewhere.
	 */
	public boolean isInEconomy() {
		return false;
	}

	public void addPerson(PersonAPI person) {
	}

	public int getBaseSmugglingStabilityValue() {
		return 0;
	}

	public List<PersonAPI> getPeopleCopy() {
		return new ArrayList<PersonAPI>();
	}

	public void removePerson(PersonAPI person) {
	}

	public void setBaseSmugglingStabilityValue(int baseStabilityValue) {
	}


	public Market convertToRegular() {
		// The size comes from getSize, so the new Market starts at size 1.
		Market copy = new Market(id, name, getSize(), CampaignEngine.getInstance().getEconomy());

		// One condition is added per saved id, so duplicate entries collapse into one, and
		// parameters given to earlier addCondition calls are not carried over.
		for (String conId : cond) {
			String res = copy.addCondition(conId);
			MarketConditionAPI curr = copy.getSpecificCondition(res);
			// The surveyed flag comes from the surveyed set, which writeReplace fills, not from
			// the live condition objects of this instance.
			curr.setSurveyed(surveyed.contains(conId));
		}
		
		// getMemoryWithoutUpdate avoids running the plugins during conversion; it creates a memory
		// when none exists, and that object is passed on as is.
		copy.setMemory(getMemoryWithoutUpdate());

		copy.setSurveyLevel(getSurveyLevel());
		copy.setPrimaryEntity(getPrimaryEntity());
		copy.setFactionId(getFactionId());
		// The new Market is flagged as a condition-only market.
		copy.setPlanetConditionMarketOnly(true);

		return copy;
	}

	/**
	 * Industries, shipping and reach are not supported: adds and removes do nothing, lookups
	 * return null or false, and stats are new on each call.
	 */
	public MutableStat getReach() { return new MutableStat(0f); }
	public void addIndustry(String id) {
	}
	public List<Industry> getIndustries() {
		return new ArrayList<Industry>();
	}
	public void removeIndustry(String id, MarketInteractionMode mode, boolean isLocal) {
	}

	public MutableStat getShipping() {
		return new MutableStat(0f);
	}

	public void reapplyIndustries() {
	}

	public MutableStat getLocalShipping() {
		return new MutableStat(0f);
	}

	public int getMaxDeficit(String... commodityIds) {
		return 0;
	}

	public Industry getIndustry(String id) {
		return null;
	}

	public MutableStat getReachExtension() {
		return new MutableStat(0f);
	}

	public boolean hasIndustry(String id) {
		return false;
	}

	public List<CommodityOnMarketAPI> getCommoditiesCopy() {
		return new ArrayList<CommodityOnMarketAPI>();
	}

	public MarketConditionAPI getCondition(String conditionId) {
		// Returns null for any id; getFirstCondition is the lookup that searches the condition
		// list.
		return null;
	}


	public float getIndustryIncome() {
		return 0;
	}
	public float getIndustryUpkeep() {
		return 0;
	}
	public boolean isWaystation() {
		return false;
	}
	public Industry instantiateIndustry(String id) {
		return null;
	}
	public void clearCommodities() {
	}
	public boolean isPlayerOwned() {
		return false;
	}
	public void setPlayerOwned(boolean isPlayerOwned) {
	}
	public float getPrevStability() {
		return 0;
	}
	public float getExportIncome(boolean includeTax) {
		return 0f;
	}
	public float getNetIncome() {
		return 0f;
	}
	public MutableStat getIncomeMult() {
		return new MutableStat(1f);
	}
	public MutableStat getUpkeepMult() {
		return new MutableStat(1f);
	}

	public PopulationComposition getIncoming() {
		return new PopulationComposition();
	}
	public PopulationComposition getPopulation() {
		return new PopulationComposition();
	}
	public void setIncoming(PopulationComposition comp) {
	}
	public void setPopulation(PopulationComposition pop) {
	}
	public void addImmigrationModifier(MarketImmigrationModifier mod) {
	}
	public void addTransientImmigrationModifier(MarketImmigrationModifier mod) {
	}
	/**
	 * These immigration getters return null rather than empty collections, so callers must check
	 * for null.
	 */
	public LinkedHashSet<MarketImmigrationModifier> getImmigrationModifiers() {
		return null;
	}
	public StatBonus getIncomingImmigrationMod() {
		return null;
	}
	public StatBonus getOutgoingImmigrationMod() {
		return null;
	}
	public LinkedHashSet<MarketImmigrationModifier> getTransientImmigrationModifiers() {
		return null;
	}
	public void removeImmigrationModifier(MarketImmigrationModifier mod) {
	}
	public void removeTransientImmigrationModifier(MarketImmigrationModifier mod) {
	}
	public List<MarketImmigrationModifier> getAllImmigrationModifiers() {
		return null;
	}
	public float getIncentiveCredits() {
		return 0;
	}
	public boolean isAllowExport() {
		return false;
	}
	public boolean isAllowImport() {
		return false;
	}
	public boolean isFreePort() {
		return false;
	}
	public boolean isImmigrationClosed() {
		return false;
	}
	public void setAllowExport(boolean allowExport) {
	}
	public void setAllowImport(boolean allowImport) {
	}
	public void setFreePort(boolean isFreePort) {
	}
	public void setImmigrationClosed(boolean isImmigrationClosed) {
	}
	public void setIncentiveCredits(float incentives) {
	}
	public boolean wasIncomingSetBefore() {
		return false;
	}
	public void addCondition(MarketConditionAPI condition) {
	}
	public PersonAPI getAdmin() {
		return null;
	}
	public void setAdmin(PersonAPI admin) {
	}
	public float getDaysInExistence() {
		return 0;
	}
	public void setDaysInExistence(float daysInExistence) {
	}
	public StatBonus getAccessibilityMod() {
		return new StatBonus();
	}
	public float getAccessibility() {
		return 0;
	}
	public float getAccessibility(MarketAPI source, boolean isAO, boolean ignoreTax) {
		return 0;
	}
	public void setAccessibility(float accessibility) {
	}
	public float getAccessibility(MarketAPI source, boolean isAO, boolean ignoreTax,
			boolean ignoreWS) {
		return 0;
	}
	public MutableStat getWSImpactMult() {
		return new MutableStat(1);
	}
	public boolean hasSpaceport() {
		return false;
	}
	public void setHasSpaceport(boolean hasSpaceport) {
	}
	public void setHasWaystation(boolean hasWaystation) {
	}
	public String getEconGroup() { return null; }
	public void setEconGroup(String econGroup) {
	}
	/**
	 * Reports 1 without adding any ship to the fleet; the role picks return a new empty list.
	 */
	public float pickShipAndAddToFleet(String variantId, FactionAPI.ShipPickParams params,
			CampaignFleetAPI fleet) {
		return 1;
	}
	public float pickShipAndAddToFleet(String variantId, String withHull, FactionAPI.ShipPickParams params,
			CampaignFleetAPI fleet) {
		return 1;
	}
	public List<ShipRolePick> pickShipsForRole(String variantId, FactionAPI.ShipPickParams params,
			Random random, ShipFilter filter) {
		return new ArrayList<ShipRolePick>();
	}
	public List<ShipRolePick> pickShipsForRole(String variantId, String withHull, FactionAPI.ShipPickParams params,
			Random random, ShipFilter filter) {
		return new ArrayList<ShipRolePick>();
	}
	public void addIndustry(String id, List<String> aiCoreIds) {
	}
	public MutableStat getStockpileMult() {
		return new MutableStat(0f);
	}
	public void addTag(String tag) {
	}
	public void clearTags() {
	}
	/**
	 * Tags are not stored: getTags returns null, hasTag is always false, and add, remove and clear
	 * do nothing.
	 */
	public Collection<String> getTags() {
		return null;
	}
	public boolean hasTag(String tag) {
		return false;
	}
	public void removeTag(String tag) {
	}

	public String getOnOrAt() {
		return null;
	}
	public Color getDarkColorForFactionOrPlanet() {
		return null;
	}
	public Color getTextColorForFactionOrPlanet() {
		return null;
	}

	public boolean isHidden() {
		return false;
	}

	public void setHidden(Boolean hidden) {
	}

	public boolean isUseStockpilesForShortages() {
		return false;
	}

	public void setUseStockpilesForShortages(boolean useStockpilesForShortages) {
	}

	public float getShortageCounteringCost() {
		return 0;
	}

	public void addSubmarket(SubmarketAPI submarket) {
	}

	public ConstructionQueue getConstructionQueue() {
		return new ConstructionQueue();
	}
	public boolean isInHyperspace() {
		return false;
	}
	/**
	 * Suppressed conditions are not tracked: the getter returns null and isConditionSuppressed is
	 * always false.
	 */
	public LinkedHashSet<String> getSuppressedConditions() {
		return null;
	}
	public boolean isConditionSuppressed(String conditionId) {
		return false;
	}
	public void suppressCondition(String conditionId) {
	}
	public void unsuppressCondition(String conditionId) {
	}
	public boolean isImmigrationIncentivesOn() {
		return false;
	}
	public void setImmigrationIncentivesOn(Boolean immigrationIncentivesOn) {
	}
	public float getImmigrationIncentivesCost() {
		return 0;
	}
	public boolean isInvalidMissionTarget() {
		return false;
	}
	public void setInvalidMissionTarget(Boolean invalidMissionTarget) {
	}
	public void setSuppressedConditions(LinkedHashSet<String> suppressedConditions) {
	}
	public void setRetainSuppressedConditionsSetWhenEmpty(Boolean auto) {
	}
	public float getGrossIncome() {
		return 0;
	}
	public boolean hasWaystation() {
		return false;
	}
	public boolean hasFunctionalIndustry(String id) {
		return false;
	}
	public void setCachedFaction(FactionAPI faction) {
	}
}
