/*
 * Represents one ship or fighter wing in a campaign fleet. It holds the variant, captain, crew,
 * repair tracker and buffs, and turns them into a MutableShipStats. Construction resolves the
 * variant from the spec store, then updateStats rebuilds the stats in a fixed order: captain
 * skills, commander fleetwide skills, hull mods, capacitors and vents, crew and CR effects, then
 * mothball multipliers. It finally asks the owning FleetData to resync. The statUpdateNeeded flag
 * lets getStats rebuild lazily, and cachedStrength is cleared whenever the stats may change.
 * writeReplace and readResolve trim default state on save and rebuild it on load; the rest derives
 * prices, deployment costs and the combat Ship.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.ModSpecAPI;
import com.fs.starfarer.api.campaign.FleetDataAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.api.fleet.FleetMemberType;
import com.fs.starfarer.api.impl.campaign.DModManager;
import com.fs.starfarer.api.impl.campaign.plog.PlaythroughLog;
import com.fs.starfarer.api.loading.VariantSource;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.BuffManager;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.MutableShipStats;
import com.fs.starfarer.coreui.refit.auto.SavedVariantData;
import com.fs.starfarer.coreui.refit.RefitContext;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.FighterWingSpec;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.HullModSpec;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.starfarer.loading.specs.ShipFactory;
import com.fs.starfarer.rpg.Person;
import com.fs.starfarer.rpg.Personality;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import org.lwjgl.util.vector.Vector2f;

/**
 * Any member whose type is NULL has no variant and acts as a spacer; isNull and toString handle
 * that case.
 */
public class FleetMember implements FleetMemberAPI, DoNotObfuscate {
	private int owner;
	private String specId;
	private String shipName;
	private FleetMemberType type;
	/**
	 * The transient fields are not saved. After loading, variant comes back from savedVariant or
	 * the spec store, and stats is rebuilt by updateStats in readResolve.
	 */
	private transient String personalityOverride = null;
	private transient FighterWingSpec wingSpec;
	private transient HullVariantSpec variant = null;
	private transient MutableShipStats stats;
	/**
	 * The only saved copy of the variant. writeReplace fills it only for customized variants;
	 * readResolve moves it into variant and clears it, so between those calls it is normally null.
	 */
	private HullVariantSpec savedVariant = null;
	private boolean isFlagship = false;
	private Person captain = null;
	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	private String idOfOfficerAssignedBeforeShipStored = null;
	private CrewComposition crewComposition = new CrewComposition();
	private FleetMemberStatus status;
	/**
	 * A unique id is generated for every new instance; setId can replace it, and getBaseSellValue
	 * uses it to look up the parts-used count.
	 */
	private String id = Misc.genUID();
	private RepairTracker repairTracker;
	private transient boolean isAlly = false;
	
	private String spriteOverride = null;
	private Vector2f overrideSpriteSize = null;
	
	public void setSpriteOverride(String sprite) {
		spriteOverride = sprite;
	}
	public String getSpriteOverride() {
		return spriteOverride;
	}
	public Vector2f getOverrideSpriteSize() {
		return overrideSpriteSize;
	}
	public void setOverrideSpriteSize(Vector2f overrideSpriteSize) {
		this.overrideSpriteSize = overrideSpriteSize;
	}
	@Override
	public boolean isAlly() {
		return isAlly;
	}
	@Override
	public void setAlly(boolean isAlly) {
		this.isAlly = isAlly;
	}
	@Override
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	private BuffManager buffManager;
	/**
	 * When true, the next getStats call rebuilds the stats before returning them.
	 */
	private boolean statUpdateNeeded = false;
	
	/**
	 * While true, updateStats, updateOnlyStatsThatCanRelyOnCROrCrew and updateStatsBasedOnCrew
	 * return at once, so the current stats object stays as it is.
	 */
	private transient boolean forceNoMoreStatsUpdates = false;
	
	/**
	 * Commander and fleet data given explicitly for stat calculation. When set, they take
	 * precedence over fleetData's commander in updateStats and instantiateForCombat.
	 */
	private transient PersonAPI fleetCommanderForStats = null;
	private transient FleetDataAPI fleetDataForStats = null;
	
	/**
	 * A value of -1 means "not computed". getMemberStrength fills it, and updateStats,
	 * setStatUpdateNeeded(true) and readResolve reset it.
	 */
	private transient float cachedStrength = -1;
	
	private FleetData fleetData = null;
	
	/**
	 * The variant is assigned before init, so updateVariantIfNeeded keeps it as given rather than
	 * loading and cloning one. For a FIGHTER_WING type, wingSpec is still null, so the lookup runs
	 * and replaces the variant with the wing's.
	 */
	public FleetMember(int _owner, HullVariantSpec spec, FleetMemberType _type) {
		variant = spec;
		init(_owner, spec.getHullVariantId(), _type, null);
		updateStats();
	}

	public FleetMember(int _owner, String _specId, FleetMemberType _type) {
		this(_owner, _specId, _type, null);
	}
	/**
	 * The variant is looked up from _specId inside init; the name may be null, and
	 * instantiateForCombat then chooses the ship's name itself.
	 */
	public FleetMember(int _owner, String _specId, FleetMemberType _type, String _name) {
		init(_owner, _specId, _type, _name);
	}
	
	/**
	 * Order matters here. repairTracker is created after the variant is resolved, and updateStats
	 * must come last because it does nothing while repairTracker is null. The "steady" default
	 * captain matches what writeReplace treats as a default captain.
	 */
	private void init(int _owner, String _specId, FleetMemberType _type, String _name) {
		shipName = _name;
		owner = _owner;
		specId = _specId;
		type = _type;
		buffManager = new BuffManager(this);
		captain = new Person("steady");
		
		updateVariantIfNeeded();
		status = new FleetMemberStatus(this);
		repairTracker = new RepairTracker(this);

		updateStats();
	}
	
	/**
	 * wingSpec is only loaded for FIGHTER_WING members, so this call needs a wing.
	 */
	public int getNumFightersInWing() {
		return wingSpec.getNumFighters();
	}
	
	@Override
	public RepairTracker getRepairTracker() {
		return repairTracker;
	}
	
	public float getCR() {
		return repairTracker.getCR();
	}
	
	/**
	 * A saved custom variant wins over a spec lookup. A SHIP's spec variant is cloned, so refits
	 * do not touch the shared spec. An unknown ship id prints a stack trace and falls back to the
	 * variant named by the errorShipVariant setting. An unknown wing id throws, and a wing's
	 * variant is used uncloned. A NULL type leaves variant null.
	 */
	private void updateVariantIfNeeded() {
		if (variant == null && savedVariant != null) {
			variant = savedVariant;
		} else if (variant == null || (type == FleetMemberType.FIGHTER_WING && wingSpec == null)) {
			switch (type) {
			case SHIP:
				variant = SpecStore.getSpec(HullVariantSpec.class, specId);
				if (variant == null) {
					new RuntimeException(String.format("[%s] is not a valid ship variant id", specId)).printStackTrace();
					variant = SpecStore.getSpec(HullVariantSpec.class, StarfarerSettings.getString("errorShipVariant"));
				}
				variant = variant.clone();
				// Variants that already have more than one weapon group are marked so that weapons
				// are not auto-assigned.
				if (variant.getWeaponGroups().size() > 1) {
					variant.setMayAutoAssignWeapons(false);
				}
				break;
			case FIGHTER_WING:
				wingSpec = SpecStore.getSpec(FighterWingSpec.class, specId);
				if (wingSpec == null) throw new RuntimeException(String.format("[%s] is not a valid fighter wing id", specId));
				
				variant = SpecStore.getSpec(HullVariantSpec.class, wingSpec.getVariantId());
				break;
			case NULL:
				break;
			}
		}
	}
	

	/**
	 * Runs after deserialization. If writeReplace dropped the variant, savedVariant is null here
	 * and updateVariantIfNeeded reloads it from specId. repairTracker must exist before
	 * updateStats, or the rebuild is skipped.
	 */
	Object readResolve() {
		variant = savedVariant;
		cachedStrength = -1;
		savedVariant = null;
		
		if (repairTracker == null) {
			repairTracker = new RepairTracker(this);
		}
		
		if (buffManager == null) {
			buffManager = new BuffManager(this);
		}
		
		// Whatever crew was saved, the crew composition is replaced with a new one holding 100000
		// crew.
		CrewComposition crew = new CrewComposition();
		crew.addCrew(100000);
		crewComposition = crew;
		
		updateVariantIfNeeded();
		updateStats();
		return this;
	}
	
	public void setBuffManager(BuffManager buffManager) {
		this.buffManager = buffManager;
	}
	@Override
	public BuffManager getBuffManager() {
		// Created on demand because writeReplace sets buffManager to null when it has no buffs.
		if (buffManager == null) {
			buffManager = new BuffManager(this);
		}
		return buffManager;
	}
	
	// drops state that is at its default so that it is not serialized
	Object writeReplace() {
		// A stock variant, or one whose source is HULL, can be rebuilt from specId, so only other
		// variants are kept. Note that this method changes the live object. After a save, status,
		// buffManager, captain and crewComposition may be null until their getters recreate them.
		if (variant != null && 
			!variant.isStockVariant() &&
			variant.getSource() != VariantSource.HULL) {
			savedVariant = variant;
		} else {
			savedVariant = null;
		}
			
		if (status != null && !status.needsRepairs()) {
			status = null;
		}
		
		if (buffManager != null && buffManager.getBuffs().isEmpty()) {
			buffManager = null;
		}
		
		// A captain counts as default only if it matches what init creates: personality "steady",
		// empty first and last names, and level at most 1.
		if (captain != null && 
			captain.getPersonality().getId().equals("steady") &&
			captain.getName().getFirst().isEmpty() &&
			captain.getName().getLast().isEmpty() &&
			captain.getStats().getLevel() <= 1) {
			captain = null;
		}
		
		if (crewComposition != null && crewComposition.getCrew() + crewComposition.getMarines() <= 0) {
			crewComposition = null;
		}
		
		// Members of fleets in AI mode drop their crew even when it is non-zero, because
		// getCrewFraction treats those fleets as fully crewed.
		if (fleetData != null && fleetData.getFleet() != null && fleetData.getFleet().isAIMode()) {
			crewComposition = null;
		}
		
		return this;
	}

	
	public HullVariantSpec getSavedVariant() {
		return savedVariant;
	}
	
	public void setSavedVariant(HullVariantSpec savedVariant) {
		this.savedVariant =savedVariant;
	}

	@Override
	public FleetMemberStatus getStatus() {
		// Recreated on demand because writeReplace drops a status that needs no repairs.
		if (status == null) {
			status = new FleetMemberStatus(this);
		}
		return status;
	}
	
	@Override
	public MutableShipStats getStats() {
		// Rebuilding here makes it safe to call setStatUpdateNeeded(true) several times and pay
		// for a single rebuild.
		if (statUpdateNeeded) {
			updateStats();
		}
		return stats;
	}
	
	/**
	 * The count is CR divided by the per-deployment CR fraction, with the fraction floored at
	 * 0.0025. For example, CR 0.7 with a 10% deployment cost gives 0.7 / 0.1 = 7.
	 */
	public int getReplacementChassisCount() {
		float pct = getStats().getCRPerDeploymentPercent().computeEffective(getHullSpec().getCRToDeploy()) / 100f;
		if (pct < 0.0025f) pct = 0.0025f;
		float cr = getCR();
		return Math.round(cr / pct);
	}
	
	public boolean isStatUpdateNeeded() {
		return statUpdateNeeded;
	}

	public void setStatUpdateNeeded(boolean statUpdateNeeded) {
		this.statUpdateNeeded = statUpdateNeeded;
		// Asking for a rebuild also invalidates the cached strength, because it depends on the
		// stats.
		if (statUpdateNeeded) {
			cachedStrength = -1;
		}
	}
	
	public boolean isForceNoMoreStatsUpdates() {
		return forceNoMoreStatsUpdates;
	}
	public void setForceNoMoreStatsUpdates(boolean forceNoMoreStatsUpdates) {
		this.forceNoMoreStatsUpdates = forceNoMoreStatsUpdates;
	}
	@Override
	public PersonAPI getFleetCommanderForStats() {
		return fleetCommanderForStats;
	}
	@Override
	public FleetDataAPI getFleetDataForStats() {
		return fleetDataForStats;
	}
	@Override
	public void setFleetCommanderForStats(PersonAPI fleetCommanderForStats, FleetDataAPI fleetDataForStats) {
		// Only a change of commander identity requests a rebuild; changing just the fleet data
		// does not.
		if (this.fleetCommanderForStats != fleetCommanderForStats) setStatUpdateNeeded(true);
		this.fleetCommanderForStats = fleetCommanderForStats;
		this.fleetDataForStats = fleetDataForStats;
	}

	@Override
	public void updateStats() {
		// The cached strength is cleared even when the early returns below skip the rebuild.
		cachedStrength = -1;
		
		if (forceNoMoreStatsUpdates) return;
		
		if (repairTracker == null) return;
		// The flag is cleared before the rebuild, so getStats calls made during it do not start
		// another rebuild.
		statUpdateNeeded = false;
		
		if (variant == null) {
			// getVariant may return savedVariant or the shared spec variant without cloning it,
			// and that value is then kept as this member's variant.
			variant = getVariant();
		}
		if (variant == null) {
			stats = null;
			return;
		}
		
		// A fresh stats object is built on every call, so modifiers from earlier rebuilds never
		// pile up; the unmodify calls below are no-ops on it.
		stats = MutableShipStats.create(variant);
		stats.setFleetMember(this);
		

		// The captain's personal skills apply only while the member belongs to fleet data that has
		// a member list.
		if (captain != null && captain.getStats() != null && 
				getFleetData() != null && getFleetData().getMembersNoSync() != null) {
			captain.getStats().applyPersonalToStats(stats, variant.getHullSize());
		}

		if (getFleetCommanderForStats() != null) {
			((Person) getFleetCommanderForStats()).getStats().applyFleetwideToStats(stats, variant.getHullSize());
		} else if (fleetData != null && fleetData.getCommander() != null) {
			fleetData.getCommander().getStats().applyFleetwideToStats(stats, variant.getHullSize());
		}
		
		// Hull mod effects run after skills, so they see stats that already carry skill modifiers.
		for (HullModSpec hullMod : variant.getAllMods()) {
			if (hullMod.getEffect() != null) {
				hullMod.getEffect().applyEffectsBeforeShipCreation(variant.getHullSize(), stats, hullMod.getId());
			}
		}
		
		
		stats.getFluxCapacity().modifyFlat("flux_capacitors", ((float)variant.getNumFluxCapacitors()) * Ship.FLUX_PER_CAPACITOR);
		stats.getFluxDissipation().modifyFlat("flux_vents", ((float)variant.getNumFluxVents()) * Ship.DISSIPATION_PER_VENT);
		
		// CR and crew effects must come after the hull mods, because they read values such as the
		// CR-per-deployment and crew modifiers those mods may change.
		updateOnlyStatsThatCanRelyOnCROrCrew();
		
		String id = "mothballed_mod_id";
		// A mothballed hull carries no cargo, fuel or crew, and its monthly supply use is scaled
		// by the mothball multiplier setting.
		if (isMothballed()) {
			stats.getSuppliesPerMonth().modifyMult(id, StarfarerSettings.getMothballedSuppliesMultiplier());
			stats.getCargoMod().modifyMult(id, 0f);
			stats.getFuelMod().modifyMult(id, 0f);
			stats.getMaxCrewMod().modifyMult(id, 0f);
			stats.getMinCrewMod().modifyMult(id, 0f);
		} else {
			stats.getSuppliesPerMonth().unmodify(id);
			stats.getCargoMod().unmodify(id);
			stats.getFuelMod().unmodify(id);
			stats.getMaxCrewMod().unmodify(id);
			stats.getMinCrewMod().unmodify(id);
		}
		
		stats.getDynamic().removeUmodified();
		
		// Repair rates depend on the stats just built, so they are refreshed last.
		repairTracker.updateRates();
		
		
		// Fighter wings are removed from a variant whose stats leave it with no flight decks.
		if (getVariant() != null && 
				getVariant().getWings() != null && getNumFlightDecks() <= 0) {
			getVariant().getWings().clear();
		}
		if (fleetData != null) {
			// The fleet is told to resync, since fleet-level totals depend on these stats.
			fleetData.setSyncNeeded();
		}
	}
	
	/**
	 * Applies crew-based recovery limits and the current CR to the existing stats without
	 * rebuilding them.
	 */
	public void updateOnlyStatsThatCanRelyOnCROrCrew() {
		if (forceNoMoreStatsUpdates) return;
		
		updateStatsBasedOnCrew(stats);
		
		if (getHullSpec() != null) {
			if (repairTracker != null && getHullSpec() != null) {
				RepairTracker.applyCRToStats(this.getRepairTracker().getCR(), getStats(), getHullSpec().getHullSize());
			}
		}
	}
	
	public void setFleetData(FleetData fleetData) {
		this.fleetData = fleetData;
	}
	@Override
	public FleetData getFleetData() {
		return fleetData;
	}

	@Override
	public Person getCaptain() {
		// The player fleet's flagship always reports the player character as its captain, whatever
		// is stored in captain.
		if (isFlagship && fleetData != null && CampaignEngine.getInstance().getPlayerFleet() != null 
				&& CampaignEngine.getInstance().getPlayerFleet().getFlagship() == this) {
			return CampaignEngine.getInstance().getCharacterData().getPerson();
		}
		// A missing captain becomes a new "steady" person, taking the fleet's faction when there
		// is one.
		if (captain == null) {
			captain = new Person("steady");
			if (getFleetData() != null && getFleetData().getFleet() != null) {
				captain.setFaction(getFleetData().getFleet().getFaction().getId());
			}
		}
		return captain;
	}
	
	@Override
	public void setCaptain(PersonAPI api) {
		setCaptain(api, true);
	}
	
	public void setCaptain(PersonAPI api, boolean updateStatsOnChange) {
		// Changes are detected by object identity, so setting the same person again does not
		// trigger a stats rebuild.
		boolean changed = captain != api;
		captain = (Person)api;
		if (changed && updateStatsOnChange) {
			updateStats();
		}
	}

	public int getNumFlightDecks() {
		// The fighter bay stat is truncated to an int; a value of 0 makes updateStats clear the
		// variant's wings.
		return (int)getStats().getNumFighterBays().getModifiedValue();
	}

	public Personality getPersonality() {
		return getCaptain().getPersonality();
	}
	
	@Override
	public boolean isCarrier() {
		return variant.isCarrier();
	}
	@Override
	public boolean isStation() {
		// The variant is loaded on demand; if none can be resolved, the member is not a station.
		if (variant == null) {
			updateVariantIfNeeded();
			if (variant == null) return false;
		}
		return variant.isStation();
	}
	@Override
	public boolean isCivilian() {
		return variant.isCivilian();
	}
	@Override
	public String toString() {
		if (isNull()) return "NULL MEMBER (spacer)";
		return variant.getDisplayName() + "," + variant.getHullSpec().getHullName() + ", owner: " + owner + ", name: " + shipName;
	}
	@Override
	public String getShipName() {
		return shipName;
	}
	
	public void setShipName(String shipName) {
		this.shipName = shipName;
	}

	@Override
	public Person getFleetCommander() {
		if (fleetData != null) {
			return fleetData.getCommander();
		}
		return null;
	}
	
	public Ship instantiateForCombat(String nameOverride, int deploymentIndex, CombatFleetManager manager) {
		// The commander is chosen in this order: the stats override, then the fleet commander,
		// then the combat manager's default commander.
		Profiler.begin("Instantiating ship");
		Person commander = getFleetCommander();
		if (getFleetCommanderForStats() != null) {
			commander = (Person) getFleetCommanderForStats();
		}
		if (commander == null) {
			commander = (Person) manager.getDefaultCommander();
		}
		Ship ship;
		// When neither a stored name nor an override is given, the factory is left to name the
		// ship.
		if (shipName == null && nameOverride == null) {
			ship = ShipFactory.createShipWithFlag(variant, true, getCaptain(), 
					commander, 
					this);
		} else {
			ship = ShipFactory.createShipWithOptions(variant, shipName, nameOverride, true, true, getCaptain(), commander, this);
		}
		updateStatsBasedOnCrew(ship.getStats());
		
		if (getRepairTracker().isCrashMothballed() || getRepairTracker().isMothballed()) {
			ship.setControlsLocked(true);
		}
		
		// Mothballed members, and members below the deploy thresholds, still spawn but with their
		// controls locked.
		if (!canBeDeployedForCombat()) {
			ship.setControlsLocked(true);
		}
		
		// CR is applied to the new ship's own stats as well, since the factory builds a separate
		// stats object for it.
		float cr = repairTracker.getCR();
		RepairTracker.applyCRToStats(cr, ship.getStats(), ship.getHullSize());
		RepairTracker.applyCRToShip(cr, ship);
		getStatus().applyToShip(ship, deploymentIndex);
		
		ship.setOwner(owner);
		// Owner 0 faces 90 degrees and any other owner faces 270, so the two sides face each
		// other.
		if (owner == 0) {
			ship.setFacing(90);
		} else {
			ship.setFacing(270);
		}
		
		Profiler.end();
		return ship;
	}
	
	public boolean needsRepairs() {
		return getStatus().needsRepairs();
	}
	
	public boolean canBeRepaired() {
		if (isMothballed() || isSuspendRepairs() || isFighterWing()) return false;
		return true;
	}
	
	public boolean isSuspendRepairs() {
		return repairTracker.isSuspendRepairs();
	}

	/**
	 * The combat-readiness plugin is applied to this member even when the stats passed in belong
	 * to a combat Ship. A crew fraction of 0.5 halves the base CR recovery rate, and a full crew
	 * removes the modifier.
	 */
	public void updateStatsBasedOnCrew(MutableShipStats stats) {
		if (forceNoMoreStatsUpdates) return;
		
		String id = "crew understrength";
		
		((CombatReadinessPlugin)StarfarerSettings.getSettingObject("combatReadinessPlugin")).
													applyMaxCRCrewModifiers(this);
		
		float crewPercent = getCrewFraction();
		if (crewPercent < 1) {
			float percent = crewPercent;
			
			if (percent < 0) percent = 0;
			if (percent > 1) percent = 1;
			stats.getBaseCRRecoveryRatePercentPerDay().modifyMult(id, percent);
		} else {
			stats.getBaseCRRecoveryRatePercentPerDay().unmodify(id);
		}
	}
	
	public static float getBaseCRForCrewXPLevel() {
		return 0.7f;
	}
	
	public String getSpecId() {
		return specId;
	}

	@Override
	public int getOwner() {
		return owner;
	}

	@Override
	public void setOwner(int owner) {
		this.owner = owner;
	}

	@Override
	public HullVariantSpec getVariant() {
		// A saved custom variant wins over the spec store. The spec-store fallback is the shared,
		// uncloned spec.
		if (variant == null && savedVariant != null) {
			return savedVariant;
		}
		else if (variant == null) {
			return SpecStore.getSpec(HullVariantSpec.class, specId);
		}
		return variant;
	}
	
	@Override
	public HullSpec getHullSpec() {
		// Returns the same hull spec that getVariant would reach, without loading a variant into
		// this member.
		if (variant == null) {
			if (savedVariant != null) {
				return savedVariant.getHullSpec();
			}
			return SpecStore.getSpec(HullVariantSpec.class, specId).getHullSpec();
		}
		return variant.getHullSpec(); 
	}

	public void setVariant(HullVariantSpec _variant, RefitContext context) {
		// A refit applies its CR penalty only when the refit context has no other entity.
		setVariant(_variant, true, true, context.getOtherEntity() == null);
	}
	
	
	
	@Override
	public void setVariant(ShipVariantAPI api, boolean computeCRImpact, boolean refreshStats) {
		setVariant((HullVariantSpec)api, computeCRImpact, refreshStats);
	}

	public void setVariant(HullVariantSpec _variant, boolean computeCRImpact, boolean refreshStats) {
		setVariant(_variant, computeCRImpact, refreshStats, true);
	}
	
	public void setVariant(HullVariantSpec _variant, boolean computeCRImpact, boolean refreshStats, boolean applyCREvent) {
		if (computeCRImpact) {
			// The CR impact compares the current variant with the incoming one, so it must run
			// before variant is replaced. A positive result is charged as a negative "field refit"
			// CR event.
			float f = HullVariantSpec.computeVariantDiffCRImpact(
						getFleetCommander() != null ? getFleetCommander().getStats() : null, 
						getStats(), getBaseCR(), 
						this.variant, _variant);
			if (f != 0 && applyCREvent) {
				getRepairTracker().applyCREvent(-f, "field refit");
			}
		}
		
		// Resetting this flag forces any civilian status derived from the old variant to be
		// computed again.
		computedCivilian = false;
		
		this.variant = _variant;
		// Wings keep their wing id as specId, because updateVariantIfNeeded looks the wing up by
		// it.
		if (this.variant != null && !isFighterWing()) {
			specId = this.variant.getHullVariantId();
		}
		if (refreshStats) {
			updateStats();
		}
	}

	public FleetMemberType getType() {
		return type;
	}

	public FighterWingSpec getWingSpec() {
		return wingSpec;
	}
	
	@Override
	public boolean isFlagship() {
		// A member also counts as flagship when its captain is the fleet's commander, even if the
		// flag is false.
		return isFlagship || (fleetData != null && fleetData.getCommander() == getCaptain());
	}
	@Override
	public void setFlagship(boolean isFlagship) {
		setFlagship(isFlagship, true);
	}

	public void setFlagship(boolean isFlagship, boolean assignCommander) {
		this.isFlagship = isFlagship;
		// Setting the flag can make the fleet commander the captain, which rebuilds the stats
		// through setCaptain.
		if (this.isFlagship && fleetData != null && assignCommander) {
			setCaptain(fleetData.getCommander());
		}
	}
	
	@Override
	public int getFleetPointCost() {
		if (type == FleetMemberType.FIGHTER_WING) {
			return wingSpec.getFleetPoints();
		}
		return variant.getHullSpec().getFleetPoints();
	}
	
	@Override
	public float getMemberStrength() {
		// Example: 10 fleet points, with 50 of 100 OP used, gives 10 × (0.2 + 0.8 × 0.5) = 6. With
		// CR 0.1 against a malfunction threshold of 0.2, that is scaled by 0.6 to 3.6. Civilian
		// hulls then take a factor of 0.25, and mothballed members always score 0.
		if (cachedStrength >= 0) return cachedStrength;

		if (isMothballed()) {
			cachedStrength = 0;
			return cachedStrength;
		}
		float maxOP = variant.getHullSpec().getOrdnancePoints(null);
		float str;
		// Fighter wings, and hulls with OP of 0 or at least 1000, use their fleet-point cost
		// unscaled by loadout.
		if (maxOP <= 0f || maxOP >= 1000f || isFighterWing()) {
			str = getFleetPointCost();
		} else {
			float usedOP = variant.computeOPCost(null);
			str = getFleetPointCost() * (0.2f + 0.8f * usedOP / maxOP);
		}
		CombatReadinessPlugin plugin = StarfarerSettings.getCombatReadinessPlugin();
		float cr = getRepairTracker().getCR();
		if (cr < plugin.getMalfunctionThreshold(getStats())) {
			str *= 0.2f + 0.8f * cr / (plugin.getMalfunctionThreshold(getStats()));
		}
		
		if (isCivilian()) {
			str *= 0.25f;
		}
		
		cachedStrength = str;
		return str;
	}
	
	@Override
	public boolean isFighterWing() {
		if (type == FleetMemberType.FIGHTER_WING) {
			return true;
		}
		return false;
	}

	public boolean isFrigate() {
		if (variant.getHullSize() == ShipAPI.HullSize.FRIGATE) {
			return true;
		}
		return false;
	}
	public boolean isDestroyer() {
		if (variant.getHullSize() == ShipAPI.HullSize.DESTROYER) {
			return true;
		}
		return false;
	}
	@Override
	public boolean isCruiser() {
		if (variant.getHullSize() == ShipAPI.HullSize.CRUISER) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isCapital() {
		if (variant.getHullSize() == ShipAPI.HullSize.CAPITAL_SHIP) {
			return true;
		}
		return false;
	}

	public boolean isPhaseShip() {
		return variant.getHullSpec().isPhase();
	}

	@Override
	public CrewComposition getCrewComposition() {
		if (crewComposition == null) {
			crewComposition = new CrewComposition();
		}
		return crewComposition;
	}

	public float getCrewFraction() {
		boolean isPlayerCommander = false;
		if (fleetCommanderForStats != null) {
			isPlayerCommander = fleetCommanderForStats.isPlayer();
		}
		// The fraction is treated as full when no crew is required, or when an AI-mode fleet is
		// not commanded by the player. For example, 30 crew against a minimum of 60 gives 0.5,
		// capped at 1.
		if (getMinCrew() <= 0 || (!isPlayerCommander && fleetData != null && fleetData.getFleet() != null && fleetData.getFleet().isAIMode())) return 1;
		// A member whose hull fraction is 0 or below also counts as fully crewed.
		if (status != null && status.getHullFraction() <= 0) return 1;
		return Math.min(1, getCrewComposition().getCrew() / getMinCrew());
	}
	
	public void setCrewComposition(CrewComposition crew) {
		crewComposition = crew;
		
		// Any old crew-fraction cap on max CR is removed; it is not reapplied until the stats are
		// next updated.
		getStats().getMaxCombatReadiness().unmodify("crew_fraction");
	}
	
	@Override
	public boolean canBeDeployedForCombat() {
		if (isMothballed()) return false;
		
		// The settings are percentages: a noDeployCRPercent of 10 means CR must be at least 0.1.
		float minCR = StarfarerSettings.getFloat("noDeployCRPercent") * 0.01f;
		float minCrewFraction = StarfarerSettings.getFloat("noDeployCrewPercent") * 0.01f;
		if (isFighterWing() && getCR() <= 0) return false;
		return getCR() >= minCR && getCrewFraction() >= minCrewFraction;
	}

	public float getFuelCapacity() {
		return (int)stats.getFuelMod().computeEffective(getHullSpec().getCapacity().getFuel());
	}
	
	public float getCargoCapacity() {
		return (int)stats.getCargoMod().computeEffective(getHullSpec().getCapacity().getCargo());
	}
	
	@Override
	public float getMinCrew() {
		float mult = 1;
		if (isFighterWing()) {
			mult = wingSpec.getNumFighters();
		}
		// The minimum crew is rounded up after modifiers and multiplied by the fighter count for
		// wings. For example, 2.2 per fighter across 3 fighters gives ceil(6.6) = 7.
		return (float) Math.ceil(stats.getMinCrewMod().computeEffective(getHullSpec().getCapacity().getMinCrew()) * mult);
	}
	
	public float getNeededCrew() {
		return (int) Math.max(0, getMinCrew() - getCrewComposition().getCrew());
	}

	public float getMaxCrew() {
		float mult = 1;
		if (isFighterWing()) {
			mult = wingSpec.getNumFighters();
		}
		return (int)stats.getMaxCrewMod().computeEffective(getHullSpec().getCapacity().getMaxCrew()) * mult;
	}
	
	public float getFuelUse() {
		float mult = 1;
		if (isFighterWing()) {
			mult = wingSpec.getNumFighters();
		} 
		return stats.getFuelUseMod().computeEffective(getHullSpec().getCapacity().getFuelUse()) * mult;
	}
	
	public float computeTravelSpeed() {
		// A max speed of 200 gives a travel speed of 200 × 0.5 + 100 = 200.
		return stats.getMaxSpeed().getModifiedValue() * 0.5f + 100;
	}
	
	public float getBaseValue() {
		float weaponValue = 0f;
		// The value adds non-built-in weapons and fighter wings to the hull; empty wing slots are
		// skipped.
		for (String slot : variant.getNonBuiltInWeaponSlots()) {
			weaponValue += variant.getWeaponSpec(slot).getBaseValue();
		}
		for (String id : variant.getNonBuiltInWings()) {
			if (id == null || id.isEmpty()) continue;
			FighterWingSpec fw = SpecStore.getSpec(FighterWingSpec.class, id);
			weaponValue += fw.getBaseValue();
		}
		
		float shipValue = variant.getHullSpec().getBaseValue();
		float value = shipValue + weaponValue;
		
		return value;
	}
	
	/**
	 * The sell price is the hull value (scaled by repairedness, floored at 0.1, and by d-mods),
	 * plus weapons, plus a parts-used bonus, plus the supplies worth of the current base CR.
	 */
	public float getBaseSellValue() {
		if (isFighterWing()) {
			float mult = StarfarerSettings.getFloat("shipSellPriceMult");
			return wingSpec.getBaseValue() * mult;
		}
		float mult = 1f;
		if (Misc.isExtended()) {
			mult = StarfarerSettings.getFloat("ext_weaponAndFighterSellPriceMult");
		}
		
		float weaponSellPriceMult = StarfarerSettings.getFloat("shipWeaponSellPriceMult") * mult;
		float weaponValue = 0f;
		for (String slot : variant.getNonBuiltInWeaponSlots()) {
			weaponValue += variant.getWeaponSpec(slot).getBaseValue() * weaponSellPriceMult;
		}
		for (String id : variant.getNonBuiltInWings()) {
			if (id == null || id.isEmpty()) continue;
			FighterWingSpec fw = SpecStore.getSpec(FighterWingSpec.class, id);
			weaponValue += fw.getBaseValue() * weaponSellPriceMult;
		}
		
		float hullWithDModsSellPriceMult = StarfarerSettings.getFloat("hullWithDModsSellPriceMult");
		float dModMult = 1f;
		int dModCount = DModManager.getNumDMods(getVariant());
		if (dModCount > 0) {
			dModMult = hullWithDModsSellPriceMult;
		}
		
		float pristineShipSellPriceMultExt = 1f;
		// Pristine hulls get a per-size multiplier from a settings array, indexed by hull size
		// ordinal minus 2 and defaulting to 1.
		if (dModCount <= 0 && Misc.isExtended()) {
			pristineShipSellPriceMultExt = Global.getSettings().optFloatFromArray(
							"ext_pristineShipSellPriceMult", getHullSpec().getHullSize().ordinal() - 2, 1f);
		}
		
		float partsUsedValue = 0;
		if (Misc.isExtended()) {
			float mult2 = Global.getSettings().getFloat("ext_shipSellValueIncreasePerPartUsed");
			int partsUsed = PlaythroughLog.getInstance().getPartsUsed().getCount(getId());
			// Credited parts are capped at the parts per d-mod times (5 − d-mods). For example, 3
			// parts per d-mod with 2 d-mods allows 9, and 5 or more d-mods allow none.
			int max = getHullSpec().getPartsPerDmod() * (5 - dModCount);
			if (max < 0) max = 0;
			partsUsedValue = mult2 * Math.min(partsUsed, max);
			
			float extraSMods = Global.getSettings().getFloat("ext_shipSellValueMultPerSMod");
			if (extraSMods > 0) {
				int sMods = Misc.getCurrSpecialMods(getVariant());
				if (sMods > 0) {
					// Each s-mod adds the setting to the multiplier: 2 s-mods at 0.1 give 1.2,
					// which scales both the pristine multiplier and the parts bonus.
					float sm = 1f + sMods * extraSMods;
					pristineShipSellPriceMultExt *= sm;
					partsUsedValue *= sm;
				}
			}
		}
		
		CommoditySpecAPI supply = Global.getSettings().getCommoditySpec("supplies");
		// This is the supplies worth of the current base CR. For example, 1 supply per percent at
		// base CR 0.6 is 60 supplies, times the supply price.
		float currCRSuppliesUsed = getSuppliesPerPercentCR() * getRepairTracker().getBaseCR() * 100f * supply.getBasePrice();

		float crMult = Math.max(0.1f, getRepairTracker().computeRepairednessFraction());
		float hullValue = variant.getHullSpec().getBaseValue() * 
				StarfarerSettings.getFloat("shipSellPriceMult") * pristineShipSellPriceMultExt;
		hullValue *= crMult;
		hullValue *= dModMult;
		
		float value = hullValue + weaponValue + partsUsedValue + currCRSuppliesUsed;
		return value;
	}
	
	public float getBaseBuyValue() {
		float shipBuyPriceMultExt = 1f;
		if (Misc.isExtended()) {
			shipBuyPriceMultExt = Global.getSettings().optFloatFromArray(
							"ext_shipBuyPriceMult", getHullSpec().getHullSize().ordinal() - 2, 1f);
		}
		if (isFighterWing()) {
			float mult = StarfarerSettings.getFloat("shipBuyPriceMult");
			return wingSpec.getBaseValue() * mult * shipBuyPriceMultExt;
		}
		float weaponBuyMult = StarfarerSettings.getFloat("shipWeaponBuyPriceMult");
		float weaponValue = 0f;
		for (String slot : variant.getNonBuiltInWeaponSlots()) {
			weaponValue += variant.getWeaponSpec(slot).getBaseValue() * weaponBuyMult;
		}
		for (String id : variant.getNonBuiltInWings()) {
			if (id == null || id.isEmpty()) continue;
			FighterWingSpec fw = SpecStore.getSpec(FighterWingSpec.class, id);
			weaponValue += fw.getBaseValue() * weaponBuyMult;
		}
		
		CommoditySpecAPI supply = Global.getSettings().getCommoditySpec("supplies");
		float currCRSuppliesUsed = getSuppliesPerPercentCR() * getRepairTracker().getBaseCR() * 100f * supply.getBasePrice();

		// Repairedness is floored at 0.5 for buying, against 0.1 when selling.
		float crMult = Math.max(0.5f, getRepairTracker().computeRepairednessFraction());
		
		if (Misc.isExtended()) {
			float multPerDMod = StarfarerSettings.getFloat("ext_shipBuyPriceMultPerDMod");
			float dModBuyMult = 1f;
			int dMods = DModManager.getNumDMods(getVariant());
			// The per-d-mod factor compounds: 0.8 with 2 d-mods gives 0.64.
			for (int i = 0; i < dMods; i++) {
				dModBuyMult *= multPerDMod;
			}
			shipBuyPriceMultExt *= dModBuyMult;
		}
		
		float hullValue = variant.getHullSpec().getBaseValue() * 
							StarfarerSettings.getFloat("shipBuyPriceMult") * shipBuyPriceMultExt * crMult;
		float value = hullValue + weaponValue + currCRSuppliesUsed;
		return value;
	}
	
	/**
	 * For example, 10 supplies to recover with a 10% deployment cost gives 10 / (0.1 × 100) = 1
	 * supply per percent CR.
	 */
	public float getSuppliesPerPercentCR() {
		float cost = getDeploymentCostSupplies();
		return cost / (getDeployCost() * 100f);
	}
	
	public String getShortName() {
		if (isFighterWing()) {
			return variant.getFullDesignationForFighter();
		}
		return getShipName();
	}

	public boolean isNull() {
		if (type == FleetMemberType.NULL) {
			return true;
		}
		return false;
	}

	@Override
	public String getHullId() {
		if (variant == null) {
			if (savedVariant != null) {
				return savedVariant.getHullSpec().getHullId();
			} else {
				return null;
			}
		}
		return variant.getHullSpec().getHullId();
	}

	@Override
	public boolean isMothballed() {
		return repairTracker.isMothballed();
	}

	public float getBaseCR() {
		return repairTracker.getBaseCR();
	}
	
	public float getDeployCost() {
		// The result is a fraction (10% becomes 0.1) and is multiplied by the fighter count for
		// wings.
		float deployCost = getStats().getCRPerDeploymentPercent().computeEffective(getHullSpec().getCRToDeploy()) / 100f;
		if (isFighterWing()) {
			deployCost *= getNumFightersInWing();
		}
		return deployCost;
	}
	
	public float getBaseDeployCost() {
		float deployCost = getHullSpec().getCRToDeploy() / 100f;
		if (isFighterWing()) {
			deployCost *= getNumFightersInWing();
		}
		return deployCost;
	}
	

	@Override
	public float getUnmodifiedDeploymentPointsCost() {
		float orig = stats.getSuppliesToRecover().getBaseValue();
		float deploymentMult = 1f;
		if (isFighterWing()) {
			if (isFighterWing()) {
				deploymentMult = getWingSpec().getNumFighters();
			}
		}
		
		return orig * deploymentMult;
	}

	@Override
	public float getDeploymentPointsCost() {
		float orig = stats.getSuppliesToRecover().getBaseValue();
		// The cost is rounded before the wing multiplier is applied, and a positive amount under 1
		// is raised to 1.
		float amount = stats.getDynamic().getMod("deployment_points_mod").computeEffective(orig);
		amount = Math.round(amount);
		float deploymentMult = 1;
		if (isFighterWing()) {
			deploymentMult = getWingSpec().getNumFighters();
		}
		amount *= deploymentMult;
		if (amount > 0 && amount < 1) {
			amount = 1f;
		}
		return  amount;
	}
	
	@Override
	public float getDeploymentCostSupplies() {
		float modified = stats.getSuppliesToRecover().getModifiedValue();
		
		float deploymentMult = 1;
		if (isFighterWing()) {
			deploymentMult = getWingSpec().getNumFighters();
		}
		float orig = stats.getSuppliesToRecover().getBaseValue();
		
		// The cost is rounded after the wing multiplier. Any positive base cost charges at least 1
		// supply.
		modified = Math.round(modified * deploymentMult);
		if (orig > 0 && modified < 1) {
			modified = 1;
		} else if (orig > 1 && modified == orig && stats.getSuppliesToRecover().getModifiedValue() < orig) {
			modified = orig - 1;
		}
		
		return modified;
	}
	
	public float getBaseDeploymentCostSupplies() {
		float orig = stats.getSuppliesToRecover().getBaseValue();
		float deploymentMult = 1;
		if (isFighterWing()) {
			deploymentMult = getWingSpec().getNumFighters();
		}
		return orig * deploymentMult;
	}
	
	public int getRestorationCost() {
		// Only d-hulls have a restoration cost.
		if (!getVariant().isDHull()) return 0;
		
		HullSpec d = getHullSpec();
		// The price comes from whichever is higher, the d-hull's base value or its base hull's. If
		// the base hull is not found, the d-hull's own spec is used.
		HullSpec b = (HullSpec) Global.getSettings().getHullSpec(SavedVariantData.getBaseHullId(d));
		if (b == null) b = d;
		
		float baseMultiplier = StarfarerSettings.getFloat("baseRestoreCostMult");
		float multiplierPerDMod = StarfarerSettings.getFloat("baseRestoreCostMultPerDMod");
		float base = Math.max(d.getBaseValue(), b.getBaseValue());
		float cost = base * baseMultiplier;
		int dMods = DModManager.getNumDMods(getVariant());
		// Each d-mod compounds the cost: a base of 1000 with a multiplier of 1.2 and 1.1 per d-mod
		// over 2 d-mods gives 1452.
		for (int i = 0; i < dMods; i++) {
			cost *= multiplierPerDMod;
		}
		
		return (int) cost;
	}

	public String getPersonalityOverride() {
		return personalityOverride;
	}

	public void setPersonalityOverride(String personalityOverride) {
		this.personalityOverride = personalityOverride;
	}
	
	public ModSpecAPI getSourceMod() {
		if (variant != null && getHullSpec() != null) {
			return getHullSpec().getSourceMod();
		}
		return null;
	}
	
	public String getIdOfOfficerAssignedBeforeShipStored() {
		return idOfOfficerAssignedBeforeShipStored;
	}
	public void setIdOfOfficerAssignedBeforeShipStored(String idOfOfficerAssignedBeforeShipStored) {
		this.idOfOfficerAssignedBeforeShipStored = idOfOfficerAssignedBeforeShipStored;
	}

	private boolean civilian = false;
	private boolean computedCivilian = false;

}
