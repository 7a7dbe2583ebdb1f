/*
 * Holds everything loaded for one hull, from its ids and size through its slots, engines, shield,
 * sprite and logistics figures; setters and adders fill it in after construction. Ids link hulls
 * together: a skin names its base hull and a damaged hull names the hull it came from.
 * getBaseHullId, getDParentHull and getRestoredToHullId follow those links, and the parent is
 * looked up through SpecStore. clone gives a skin or a damaged hull its own copy of each mutable
 * part, while the getters for lists, hints and tags hand out the live collections.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.ModSpecAPI;
import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.api.combat.ShieldAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.SpecStore;

import java.awt.Color;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

/**
 * A hull's spec: its identity and size, the slots, engines, shield and built-in parts it comes
 * with, its logistics and its value, and into how many pieces the hull may break.
 */
public class HullSpec implements ShipHullSpecAPI, Cloneable {
	/**
	 * What a hull carries and needs: cargo and fuel space, fuel used per light year, and the crew
	 * it needs and can hold.
	 */
	public static class Capacity {
		private float cargo;
		private float fuel;
		private float fuelUse;
		private float minCrew;
		private float maxCrew;

		public float getCargo() {
			return cargo;
		}

		public void setCargo(float cargo) {
			this.cargo = cargo;
		}

		public float getFuel() {
			return fuel;
		}

		public void setFuel(float fuel) {
			this.fuel = fuel;
		}

		/** Fuel used per light year travelled. */
		public float getFuelUse() {
			return fuelUse;
		}

		public void setFuelUse(float fuelUse) {
			this.fuelUse = fuelUse;
		}

		/** Crew the hull needs to be fully crewed. */
		public float getMinCrew() {
			return minCrew;
		}

		public void setMinCrew(float minCrew) {
			this.minCrew = minCrew;
		}

		public float getMaxCrew() {
			return maxCrew;
		}

		public void setMaxCrew(float maxCrew) {
			this.maxCrew = maxCrew;
		}
	}

	/**
	 * Both piece bounds start at 2 and the break chance starts at 0 until setters replace them.
	 */
	private float minPieces = 2f;
	private float maxPieces = 2f;
	private float breakProb = 0f;
	private EngineSpec engineSpec = new EngineSpec();
	private String hullName = "";

	/**
	 * hullId stays null after the no-argument constructor until it is set. baseHullId stays null
	 * for a hull that is not a skin. dParentHullId is set only on damaged hulls, which
	 * isDefaultDHull and getRestoredToHullId test for.
	 */
	private String hullId;
	private String baseHullId;
	private String dParentHullId;
	/**
	 * The designation starts empty, so hasDesignation is false and the name is shown without a
	 * designation until one is set.
	 */
	private String designation = "";
	private ShipAPI.HullSize hullSize = ShipAPI.HullSize.FRIGATE;
	/**
	 * The hints start as an empty set rather than null, so callers can add hints straight into the
	 * set that getHints returns.
	 */
	private EnumSet<ShipTypeHints> hints = EnumSet.noneOf(ShipTypeHints.class);
	private int fleetPoints;
	private float baseValue;
	private int ordnancePoints;
	/**
	 * One part per d-mod until the data sets a value. Setting it does not raise
	 * partsPerDmodExplicitlySet, which has its own setter.
	 */
	private int partsPerDmod = 1;
	private float crToDeploy;
	private float suppliesToRecover;
	private float suppliesPerMonth;
	private float repairPercentPerDay;
	private float maxBurn;
	private float sensorProfile;
	private float sensorStrength;
	private int fighterBays;
	private float maxViewOffset;
	private boolean compatibleWithBase = false;
	private boolean restoreToBase = false;
	/**
	 * The armor, reactor and capacity parts start as empty objects, so their getters give a value
	 * before loading. clone copies each of them so that a skin's changes stay its own.
	 */
	private Vector2 armorSpec = new Vector2();
	private FloatPair reactorSpec = new FloatPair();
	private Capacity capacity = new Capacity();
	/**
	 * The shield spec is null until set, which makes isPhase false; clone copies it only when one
	 * is present.
	 */
	private ShieldSpec shieldSpec;
	private ArtLayerSpec spriteSpec = new ArtLayerSpec();
	/**
	 * The module anchor, source mod and hull style are not copied by clone, so a copy shares these
	 * same objects with the hull it came from.
	 */
	private Vector2f moduleAnchor;
	private ModSpecAPI sourceMod;
	private HullStyleSpec hullStyle;
	/**
	 * The slot lists keep the order slots were added in, and getWeaponSlot's first-match search
	 * depends on that order when ids repeat.
	 */
	private List<WeaponSlot> weaponSlots = new ArrayList<WeaponSlot>();
	private List<EngineSlot2> engineSlots = new ArrayList<EngineSlot2>();
	/**
	 * The map is keyed by slot id, so a second weapon for the same slot replaces the first while
	 * the slot keeps its place in the order.
	 */
	private Map<String, String> builtInWeapons = new LinkedHashMap<String, String>();
	private List<String> builtInMods = new ArrayList<String>();
	/**
	 * Entry i of this list is the wing of bay i; isBuiltInWing relies on that.
	 */
	private List<String> builtInWings = new ArrayList<String>();

	public float getMinPieces() {
		return minPieces;
	}

	public void setMinPieces(float minPieces) {
		this.minPieces = minPieces;
	}

	public float getMaxPieces() {
		return maxPieces;
	}

	public void setMaxPieces(float maxPieces) {
		this.maxPieces = maxPieces;
	}

	/** The chance that a destroyed ship of this hull breaks apart. */
	public float getBreakProb() {
		return breakProb;
	}

	public void setBreakProb(float breakProb) {
		this.breakProb = breakProb;
	}

	/** The hull's engines: speed, acceleration and turning. */
	public EngineSpec getEngineSpec() {
		return engineSpec;
	}

	public String getHullName() {
		return hullName;
	}

	public void setHullName(String hullName) {
		this.hullName = hullName;
	}

	public String getHullId() {
		return hullId;
	}

	public void setHullId(String hullId) {
		this.hullId = hullId;
	}

	/** The hull this one is a skin of; the hull's own id when it is not a skin. */
	public String getBaseHullId() {
		// With no base id, the hull's own id stands in: hullId "x" with a null baseHullId gives
		// "x".
		return baseHullId == null ? hullId : baseHullId;
	}

	public void setBaseHullId(String baseHullId) {
		this.baseHullId = baseHullId;
	}

	/** A hull that is not a skin of another. */
	public boolean isBaseHull() {
		// Also true when the base id names the hull itself, so a skin that points to itself counts
		// as a base hull.
		return baseHullId == null || baseHullId.equals(hullId);
	}

	/** A skin that counts as its base hull wherever variants are matched to hulls. */
	public boolean isCompatibleWithBase() {
		return compatibleWithBase;
	}

	public void setCompatibleWithBase(boolean compatibleWithBase) {
		this.compatibleWithBase = compatibleWithBase;
	}

	public void setDParentHullId(String dParentHullId) {
		this.dParentHullId = dParentHullId;
	}

	/** A damaged ("(D)") hull made from another one when the hulls were loaded. */
	public boolean isDefaultDHull() {
		return dParentHullId != null;
	}

	/** The hull a damaged hull was made from; null for any other hull. */
	public HullSpec getDParentHull() {
		if (dParentHullId == null) return null;
		// The parent is looked up in SpecStore on each call rather than kept, so the result is
		// whatever the store holds under that id at the time.
		return SpecStore.getSpec(HullSpec.class, dParentHullId);
	}

	/** Restoring a ship of this hull turns it into its base hull. */
	public boolean isRestoreToBase() {
		return restoreToBase;
	}

	public void setRestoreToBase(boolean restoreToBase) {
		this.restoreToBase = restoreToBase;
	}

	public String getDesignation() {
		return designation;
	}

	public void setDesignation(String designation) {
		this.designation = designation;
	}

	public boolean hasDesignation() {
		return designation != null && !designation.isEmpty();
	}

	public boolean hasHullName() {
		return hullName != null && !hullName.isEmpty();
	}

	/** The hull name as a class name, such as "Falcon级". */
	public String getHullNameWithDashClass() {
		// The suffix is joined with no space; with the default empty hull name, the result is the
		// suffix alone.
		return hullName + "级";
	}

	/** The class name followed by the designation, such as "Falcon级 Cruiser". */
	public String getNameWithDesignationWithDashClass() {
		// When the designation is null or empty, the class name is returned alone, so no trailing
		// space is added.
		if (!hasDesignation()) return getHullNameWithDashClass();
		return getHullNameWithDashClass() + " " + designation;
	}

	public ShipAPI.HullSize getHullSize() {
		return hullSize;
	}

	public void setHullSize(ShipAPI.HullSize hullSize) {
		this.hullSize = hullSize;
	}

	/**
	 * The live set is returned, so adding to it changes this hull; clone gives a copy its own set.
	 */
	public EnumSet<ShipTypeHints> getHints() {
		return hints;
	}

	public int getFleetPoints() {
		return fleetPoints;
	}

	public void setFleetPoints(int fleetPoints) {
		this.fleetPoints = fleetPoints;
	}

	/** What the bare hull is worth, in credits. */
	public float getBaseValue() {
		return baseValue;
	}

	public void setBaseValue(float baseValue) {
		this.baseValue = baseValue;
	}

	/** The hull's ordnance points for a ship commanded with the stats, which may be null. */
	public int getOrdnancePoints(MutableCharacterStatsAPI stats) {
		return ordnancePoints;
	}

	public void setOrdnancePoints(int ordnancePoints) {
		this.ordnancePoints = ordnancePoints;
	}

	/** Parts it takes to remove one d-mod from a ship of this hull. */
	public int getPartsPerDmod() {
		return partsPerDmod;
	}

	public void setPartsPerDmod(int partsPerDmod) {
		this.partsPerDmod = partsPerDmod;
	}

	/** The CR a deployment costs, in percent. */
	public float getCRToDeploy() {
		return crToDeploy;
	}

	public void setCRToDeploy(float crToDeploy) {
		this.crToDeploy = crToDeploy;
	}

	/** Supplies it takes to recover the CR a deployment costs. */
	public float getSuppliesToRecover() {
		return suppliesToRecover;
	}

	public void setSuppliesToRecover(float suppliesToRecover) {
		this.suppliesToRecover = suppliesToRecover;
	}

	/** Supplies a ship of this hull uses a month. */
	public float getSuppliesPerMonth() {
		return suppliesPerMonth;
	}

	public void setSuppliesPerMonth(float suppliesPerMonth) {
		this.suppliesPerMonth = suppliesPerMonth;
	}

	/** Repair and CR recovery per day, in percent. */
	public float getRepairPercentPerDay() {
		return repairPercentPerDay;
	}

	public void setRepairPercentPerDay(float repairPercentPerDay) {
		this.repairPercentPerDay = repairPercentPerDay;
	}

	/** The burn level the hull reaches in the campaign. */
	public float getMaxBurn() {
		return maxBurn;
	}

	public void setMaxBurn(float maxBurn) {
		this.maxBurn = maxBurn;
	}

	/** What the hull adds to the range at which its fleet is seen; 0 when the data gives none. */
	public float getSensorProfile() {
		return sensorProfile;
	}

	public void setSensorProfile(float sensorProfile) {
		this.sensorProfile = sensorProfile;
	}

	/** What the hull's sensors add to the range at which its fleet sees; 0 when the data gives none. */
	public float getSensorStrength() {
		return sensorStrength;
	}

	public void setSensorStrength(float sensorStrength) {
		this.sensorStrength = sensorStrength;
	}

	public int getFighterBays() {
		return fighterBays;
	}

	public void setFighterBays(int fighterBays) {
		this.fighterBays = fighterBays;
	}

	/** How far the view may lead the ship when it is piloted. */
	public float getMaxViewOffset() {
		return maxViewOffset;
	}

	public void setMaxViewOffset(float maxViewOffset) {
		this.maxViewOffset = maxViewOffset;
	}

	/** X holds the hull's hitpoints, Y its armor rating. */
	public Vector2 getArmorSpec() {
		return armorSpec;
	}

	public void setArmorSpec(Vector2 armorSpec) {
		this.armorSpec = armorSpec;
	}

	/** X holds the maximum flux, Y the flux dissipation. */
	public FloatPair getReactorSpec() {
		return reactorSpec;
	}

	public void setReactorSpec(FloatPair reactorSpec) {
		this.reactorSpec = reactorSpec;
	}

	public float getFluxCapacity() {
		// reactorSpec must not be null here, because both flux getters read straight from it.
		return reactorSpec.getX();
	}

	public float getFluxDissipation() {
		return reactorSpec.getY();
	}

	public Capacity getCapacity() {
		return capacity;
	}

	public ShieldSpec getShieldSpec() {
		return shieldSpec;
	}

	public void setShieldSpec(ShieldSpec shieldSpec) {
		this.shieldSpec = shieldSpec;
	}

	/** A hull whose defense is a phase cloak instead of a shield. */
	public boolean isPhase() {
		// A hull without a shield spec is never phase.
		return shieldSpec != null && shieldSpec.getType() == ShieldAPI.ShieldType.PHASE;
	}

	/** The hull's sprite: its image, size, centre and collision radius. */
	public ArtLayerSpec getSpriteSpec() {
		return spriteSpec;
	}

	public void setSpriteSpec(ArtLayerSpec spriteSpec) {
		this.spriteSpec = spriteSpec;
	}

	/** Where a module of this hull attaches to its station; null for the sprite's centre. */
	public Vector2f getModuleAnchor() {
		return moduleAnchor;
	}

	public void setModuleAnchor(Vector2f moduleAnchor) {
		this.moduleAnchor = moduleAnchor;
	}

	/** The design school the hull belongs to; null when it has none. */
	public HullStyleSpec getHullStyle() {
		return hullStyle;
	}

	public void setHullStyle(HullStyleSpec hullStyle) {
		this.hullStyle = hullStyle;
	}

	/** The mod the hull comes from; null for the core data. */
	public ModSpecAPI getSourceMod() {
		return sourceMod;
	}

	/** The row's source key selects the mod spec. */
	public void setSourceMod(JSONObject row) {
		sourceMod = SpecStore.getModSpec(row.optString(LoadingUtils.ROW_SOURCE_KEY));
	}

	public List<WeaponSlot> getAllWeaponSlots() {
		return weaponSlots;
	}

	public void addWeaponSlot(WeaponSlot slot) {
		weaponSlots.add(slot);
	}

	/** The slot with the id; null when the hull has none. */
	public WeaponSlot getWeaponSlot(String slotId) {
		// The search runs in list order and returns the first slot whose id equals slotId, so when
		// ids repeat the earlier slot wins.
		for (WeaponSlot slot : weaponSlots) {
			if (slot.getId().equals(slotId)) return slot;
		}
		return null;
	}

	public List<EngineSlot2> getEngineSlots() {
		return engineSlots;
	}

	public void addEngineSlot(EngineSlot2 slot) {
		engineSlots.add(slot);
	}

	/** Weapon ids by slot id. */
	public Map<String, String> getBuiltInWeapons() {
		return builtInWeapons;
	}

	public void addBuiltInWeapon(String slotId, String weaponId) {
		builtInWeapons.put(slotId, weaponId);
	}

	/** Whether the slot holds a weapon the hull comes with. */
	public boolean isBuiltIn(String slotId) {
		// Only slots added through addBuiltInWeapon count; any other slot on the hull returns
		// false.
		return builtInWeapons.containsKey(slotId);
	}

	public List<String> getBuiltInMods() {
		return builtInMods;
	}

	public void addBuiltInMod(String modId) {
		builtInMods.add(modId);
	}

	public boolean isBuiltInMod(String modId) {
		return builtInMods.contains(modId);
	}

	/** Wing ids of the first bays, which always hold these wings. */
	public List<String> getBuiltInWings() {
		return builtInWings;
	}

	public void addBuiltInWing(String wingId) {
		builtInWings.add(wingId);
	}

	public boolean isBuiltInWing(int index) {
		// Bay indexes below the list size are built in: with two wings listed, bays 0 and 1 are
		// built in, while bay 2 and bay -1 are not.
		return index >= 0 && index < builtInWings.size();
	}

	/**
	 * Leaves hullId null; set it before using the id-based getters, which otherwise return null.
	 */
	public HullSpec() {
	}

	public HullSpec(String hullId) {
		this.hullId = hullId;
	}

	/**
	 * A copy that a skin or a damaged hull can change without changing this hull: the lists,
	 * tags, hints and the engine, shield, sprite, slot and capacity parts are copied.
	 */
	public HullSpec clone() {
		// super.clone copies every field shallowly, and the lines below replace each mutable part
		// so that the copy and this hull no longer share it.
		try {
			HullSpec copy = (HullSpec) super.clone();
			// EnumSet.copyOf works on an EnumSet even when it is empty, because the element type
			// comes from the source set.
			copy.hints = EnumSet.copyOf(hints);
			copy.tags = new LinkedHashSet<String>(tags);
			copy.engineSpec = engineSpec == null ? null : engineSpec.clone();
			copy.shieldSpec = shieldSpec == null ? null : shieldSpec.clone();
			copy.spriteSpec = spriteSpec == null ? null : spriteSpec.clone();
			copy.armorSpec = armorSpec == null ? null : armorSpec.clone();
			copy.reactorSpec = reactorSpec == null ? null : reactorSpec.clone();
			// Capacity has no clone, so a fresh one is filled field by field. A field added to
			// Capacity must be copied here too, or the copy's value for it stays 0.
			copy.capacity = new Capacity();
			copy.capacity.setCargo(capacity.getCargo());
			copy.capacity.setFuel(capacity.getFuel());
			copy.capacity.setFuelUse(capacity.getFuelUse());
			copy.capacity.setMinCrew(capacity.getMinCrew());
			copy.capacity.setMaxCrew(capacity.getMaxCrew());
			// Slots are cloned one at a time rather than only the list being copied, so the copy
			// holds different slot objects.
			copy.weaponSlots = new ArrayList<WeaponSlot>();
			for (WeaponSlot slot : weaponSlots) copy.weaponSlots.add(slot.clone());
			copy.engineSlots = new ArrayList<EngineSlot2>();
			// Engine slots clone shallowly: setters on a copied slot stay with the copy, but its
			// node and position vector are still shared with this hull's slot.
			for (EngineSlot2 slot : engineSlots) copy.engineSlots.add(slot.clone());
			// The built-in map and lists hold only strings, so copying the containers is enough.
			copy.builtInWeapons = new LinkedHashMap<String, String>(builtInWeapons);
			copy.builtInMods = new ArrayList<String>(builtInMods);
			copy.builtInWings = new ArrayList<String>(builtInWings);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Declared after clone, this field is still set before any constructor body runs; clone
	 * replaces it with a copy of its own.
	 */
	private Set<String> tags = new LinkedHashSet<String>();

	/** The live set of the hull's tags. */
	public Set<String> getTags() {
		return tags;
	}

	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}

	public void addTag(String tag) {
		tags.add(tag);
	}

	private String descriptionId;
	private String descriptionPrefix;

	/** The id its description is stored under; a skin without its own shows its base hull's. */
	public String getDescriptionId() {
		// With none set, the hull's own id is used, so a hull with id "x" and no description id is
		// described under "x".
		return descriptionId == null ? hullId : descriptionId;
	}

	public void setDescriptionId(String descriptionId) {
		this.descriptionId = descriptionId;
	}

	/** Text shown before the description; null when there is none. */
	public String getDescriptionPrefix() {
		return descriptionPrefix;
	}

	public void setDescriptionPrefix(String descriptionPrefix) {
		this.descriptionPrefix = descriptionPrefix;
	}

	private String shipFilePath;

	/** The .ship or .skin file the hull was read from. */
	public String getShipFilePath() {
		return shipFilePath;
	}

	public void setShipFilePath(String shipFilePath) {
		this.shipFilePath = shipFilePath;
	}

	private Color coversColor;

	/** The colour of the hull's weapon covers; null when it has none. */
	public Color getCoversColor() {
		return coversColor;
	}

	public void setCoversColor(Color coversColor) {
		this.coversColor = coversColor;
	}

	private String manufacturer;

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	/**
	 * The flag changes only through its own setter; setPartsPerDmod leaves it as it is, so the
	 * flag and the value change separately.
	 */
	private boolean partsPerDmodExplicitlySet = false;

	/** Whether the parts per d-mod came from the data rather than from the base value. */
	public boolean isPartsPerDmodExplicitlySet() {
		return partsPerDmodExplicitlySet;
	}

	public void setPartsPerDmodExplicitlySet(boolean partsPerDmodExplicitlySet) {
		this.partsPerDmodExplicitlySet = partsPerDmodExplicitlySet;
	}

	/**
	 * The multiplier starts at 1, so the size's base salary is used unchanged until the data sets
	 * another.
	 */
	private float defaultSalaryMult = 1f;
	private int crewSalaryPerMonth;

	/** What the size's base salary is multiplied by, with the supplies a month. */
	public float getDefaultSalaryMult() {
		return defaultSalaryMult;
	}

	public void setDefaultSalaryMult(float defaultSalaryMult) {
		this.defaultSalaryMult = defaultSalaryMult;
	}

	public int getCrewSalaryPerMonth() {
		return crewSalaryPerMonth;
	}

	public void setCrewSalaryPerMonth(int crewSalaryPerMonth) {
		this.crewSalaryPerMonth = crewSalaryPerMonth;
	}

	private String shipSystemId;
	private String shipDefenseId;
	private String travelDriveId;

	public String getShipSystemId() {
		return shipSystemId;
	}

	public void setShipSystemId(String shipSystemId) {
		this.shipSystemId = shipSystemId;
	}

	/** The system used as the ship's defense instead of its shield; null or empty for none. */
	public String getShipDefenseId() {
		return shipDefenseId;
	}

	public void setShipDefenseId(String shipDefenseId) {
		this.shipDefenseId = shipDefenseId;
	}

	public String getTravelDriveId() {
		return travelDriveId;
	}

	public void setTravelDriveId(String travelDriveId) {
		this.travelDriveId = travelDriveId;
	}

	/**
	 * Replaces the empty EngineSpec the field starts with; clone also copes with a null spec.
	 */
	public void setEngineSpec(EngineSpec engineSpec) {
		this.engineSpec = engineSpec;
	}

	private float mass;

	public float getMass() {
		return mass;
	}

	public void setMass(float mass) {
		this.mass = mass;
	}

	private float noCRLossSeconds;
	private float crLossPerSecond;

	/** Seconds in combat before the ship's CR starts to fall. */
	public float getNoCRLossSeconds() {
		return noCRLossSeconds;
	}

	public void setNoCRLossSeconds(float noCRLossSeconds) {
		this.noCRLossSeconds = noCRLossSeconds;
	}

	public float getCRLossPerSecond() {
		return crLossPerSecond;
	}

	public void setCRLossPerSecond(float crLossPerSecond) {
		this.crLossPerSecond = crLossPerSecond;
	}

	/**
	 * Rarity starts at 1 when the data gives none.
	 */
	private float rarity = 1f;

	public float getRarity() {
		return rarity;
	}

	public void setRarity(float rarity) {
		this.rarity = rarity;
	}

	private String logisticsNAReason;
	private String codexVariantId;

	/** Why the hull has no logistics figures; empty when it has them. */
	public String getLogisticsNAReason() {
		return logisticsNAReason;
	}

	public void setLogisticsNAReason(String logisticsNAReason) {
		this.logisticsNAReason = logisticsNAReason;
	}

	public String getCodexVariantId() {
		return codexVariantId;
	}

	public void setCodexVariantId(String codexVariantId) {
		this.codexVariantId = codexVariantId;
	}

	/**
	 * Ships of the hull collide as SHIP unless the data picks another class.
	 */
	private CollisionClass collisionClass = CollisionClass.SHIP;

	public CollisionClass getCollisionClass() {
		return collisionClass;
	}

	public void setCollisionClass(CollisionClass collisionClass) {
		this.collisionClass = collisionClass;
	}

	/**
	 * The hull a ship of this hull becomes when restored: its base hull if it restores to that,
	 * else the hull a damaged hull was made from, else this one.
	 */
	public String getRestoredToHullId() {
		// The checks run in this order, so restoreToBase wins over the damaged-hull link: a
		// damaged hull "a_d" with parent "a" and base "b" restores to "b" when restoreToBase is
		// set, and to "a" otherwise.
		if (restoreToBase) return getBaseHullId();
		if (dParentHullId != null) return dParentHullId;
		return hullId;
	}
}
