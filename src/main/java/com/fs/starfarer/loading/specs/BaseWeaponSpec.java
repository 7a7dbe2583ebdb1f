/*
 * Holds the data shared by all weapon specs, filled in through setters after construction with
 * only the id fixed. Most getters return fields as stored, but several resolve defaults: the name
 * falls back to the id, type and mount type fall back to each other and then to ballistic, and the
 * ordnance point cost may be adjusted by a ship's dynamic stats, then rounded. Damage, AI hints
 * and tags are held as objects handed out directly, while derived stats are built afresh on each
 * request.
 */
package com.fs.starfarer.loading.specs;

import java.util.Set;
import java.util.HashSet;
import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.combat.DamageInfo;

import com.fs.starfarer.api.characters.MutableCharacterStatsAPI;
import com.fs.starfarer.api.combat.BeamEffectPlugin;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;

import java.util.EnumSet;

/**
 * What every weapon spec has: its id, size, mount type and AI hints.
 */
public class BaseWeaponSpec implements WeaponSpecAPI {
	private String weaponId;
	/**
	 * Small until setSize is called; its name also forms the first part of the ordnance modifier
	 * key.
	 */
	private WeaponAPI.WeaponSize size = WeaponAPI.WeaponSize.SMALL;
	/**
	 * Null unless set apart; getMountType reads this before falling back to type.
	 */
	private WeaponAPI.WeaponType mountType;
	/**
	 * Returned directly by getAIHints, so callers that add or remove hints change this spec's own
	 * set.
	 */
	private EnumSet<WeaponAPI.AIHints> aiHints = EnumSet.noneOf(WeaponAPI.AIHints.class);
	private boolean restrictToSpecifiedMountType = false;
	private boolean noImpactSounds = false;
	private boolean noShieldImpactSounds = false;
	private boolean noNonShieldImpactSounds = false;
	private float chargeupTime = 0f;
	private float chargedownTime = 0f;
	private String textureType;
	private String fringeTex;
	private String coreTex;
	private boolean randomizeTextureOffset = false;
	private BeamEffectPlugin beamEffect;
	private float hitGlowRadius = 0f;
	private float hitGlowBrightenDuration = 0f;
	/**
	 * Defaults until set: 500 range, one shot per burst, turning at 90 degrees per second.
	 */
	private float maxRange = 500f;
	private int burstSize = 1;
	private float turnRate = 90f;
	/**
	 * Starts at -1, the no-ammo value, until setMaxAmmo gives a count.
	 */
	private int maxAmmo = -1;
	private float fluxCostToFire = 0f;
	private float ammoPerSecond = 0f;
	/**
	 * isBeam() runs during field initialisation, before any subclass constructor body, yet still
	 * answers correctly because instanceof checks the object's actual class, so a BeamWeaponSpec
	 * passes true here. The amount starts at 0 and the type at energy.
	 */
	private DamageInfo damage = new DamageInfo(0f, isBeam(), DamageType.ENERGY);

	public BaseWeaponSpec(String weaponId) {
		this.weaponId = weaponId;
	}

	public float getMaxRange() {
		return maxRange;
	}

	public void setMaxRange(float maxRange) {
		this.maxRange = maxRange;
	}

	/** Rounds regained per second. */
	public float getAmmoPerSecond() {
		return ammoPerSecond;
	}

	public void setAmmoPerSecond(float ammoPerSecond) {
		this.ammoPerSecond = ammoPerSecond;
	}

	/** Flux per shot, or per second for a beam. */
	public float getFluxCostToFire() {
		return fluxCostToFire;
	}

	public void setFluxCostToFire(float fluxCostToFire) {
		this.fluxCostToFire = fluxCostToFire;
	}

	/** Only beams fire in timed bursts. */
	public boolean isBurstBeam() {
		// Always false in this class; no burst-beam state is kept here.
		return false;
	}

	/** Shots fired in one burst. */
	public int getBurstSize() {
		return burstSize;
	}

	public void setBurstSize(int burstSize) {
		this.burstSize = burstSize;
	}

	/** How fast a turret turns, in degrees per second. */
	public float getTurnRate() {
		return turnRate;
	}

	public void setTurnRate(float turnRate) {
		this.turnRate = turnRate;
	}

	/** Rounds carried; -1 for a weapon that needs none. */
	public int getMaxAmmo() {
		return maxAmmo;
	}

	public void setMaxAmmo(int maxAmmo) {
		this.maxAmmo = maxAmmo;
	}

	/** Figures worked out from the spec, such as its EMP per second. */
	public DerivedWeaponStats getDerivedStats() {
		// A new DerivedWeaponStats is built on every call, so it reflects the spec's values at
		// that moment and nothing is cached.
		return new DerivedWeaponStats(this);
	}

	/** Damage per shot, or per second for a beam. */
	public DamageInfo getDamage() {
		// Returns the stored object, not a copy; getDamageType reads its type from this same
		// object.
		return damage;
	}

	public String getWeaponId() {
		return weaponId;
	}

	public WeaponAPI.WeaponSize getSize() {
		return size;
	}

	public void setSize(WeaponAPI.WeaponSize size) {
		this.size = size;
	}

	/** The slot type it mounts in: its type unless set apart, else ballistic. */
	public WeaponAPI.WeaponType getMountType() {
		// Reads the type field directly rather than calling getType, which itself falls back to
		// this method; that keeps the two from recursing. Example: mountType null and type MISSILE
		// gives MISSILE; both null gives BALLISTIC.
		return mountType != null ? mountType : type != null ? type : WeaponAPI.WeaponType.BALLISTIC;
	}

	public void setMountType(WeaponAPI.WeaponType mountType) {
		this.mountType = mountType;
	}

	public EnumSet<WeaponAPI.AIHints> getAIHints() {
		return aiHints;
	}

	public boolean isRestrictToSpecifiedMountType() {
		return restrictToSpecifiedMountType;
	}

	public void setRestrictToSpecifiedMountType(boolean restrictToSpecifiedMountType) {
		this.restrictToSpecifiedMountType = restrictToSpecifiedMountType;
	}

	/** Hits play no impact effects. */
	public boolean isNoImpactSounds() {
		return noImpactSounds;
	}

	/** Hits on shields play no impact effects. */
	public boolean isNoShieldImpactSounds() {
		return noShieldImpactSounds;
	}

	/** Hits on armor or hull play no impact effects. */
	public boolean isNoNonShieldImpactSounds() {
		return noNonShieldImpactSounds;
	}

	public float getChargeupTime() {
		return chargeupTime;
	}

	public void setChargeupTime(float chargeupTime) {
		this.chargeupTime = chargeupTime;
	}

	public float getChargedownTime() {
		return chargedownTime;
	}

	public void setChargedownTime(float chargedownTime) {
		this.chargedownTime = chargedownTime;
	}

	/** One image for both a beam's fringe and core, or null to use the two textures. */
	public String getTextureType() {
		return textureType;
	}

	public String getFringeTex() {
		return fringeTex;
	}

	public String getCoreTex() {
		return coreTex;
	}

	public boolean isRandomizeTextureOffset() {
		return randomizeTextureOffset;
	}

	public BeamEffectPlugin getBeamEffect() {
		return beamEffect;
	}

	/** The radius of a beam's hit glow; 0 sizes it from the beam's width. */
	public float getHitGlowRadius() {
		return hitGlowRadius;
	}

	/** How long a beam's hit glow takes to reach full; 0 or less is at once. */
	public float getHitGlowBrightenDuration() {
		return hitGlowBrightenDuration;
	}

	private String weaponName;
	/**
	 * Null unless set; getMountType uses this field as its second choice.
	 */
	private WeaponAPI.WeaponType type;
	private float baseValue = 0f;
	private float opCost = 0f;
	private String weaponGroupTag;

	/** The name shown for the weapon; its id when it has none. */
	public String getWeaponName() {
		return weaponName == null ? weaponId : weaponName;
	}

	public void setWeaponName(String weaponName) {
		this.weaponName = weaponName;
	}

	/** What kind of weapon it is, such as a missile; its mount type unless set apart. */
	public WeaponAPI.WeaponType getType() {
		// With type null this returns getMountType's answer, which is mountType if set, else
		// ballistic.
		return type == null ? getMountType() : type;
	}

	public void setType(WeaponAPI.WeaponType type) {
		this.type = type;
	}

	public DamageType getDamageType() {
		return damage.getType();
	}

	public boolean isBeam() {
		// True for BeamWeaponSpec and any class extending it.
		return this instanceof BeamWeaponSpec;
	}

	/** What one weapon is worth, in credits. */
	public float getBaseValue() {
		return baseValue;
	}

	public void setBaseValue(float baseValue) {
		this.baseValue = baseValue;
	}

	/** Weapons with the same tag are grouped together when groups are made for a variant. */
	public String getWeaponGroupTag() {
		return weaponGroupTag;
	}

	public void setWeaponGroupTag(String weaponGroupTag) {
		this.weaponGroupTag = weaponGroupTag;
	}

	public void setOrdnancePointCost(float opCost) {
		this.opCost = opCost;
	}

	/** The ordnance points the weapon costs to mount for a ship commanded with the stats. */
	public float getOrdnancePointCost(MutableCharacterStatsAPI stats) {
		// Passes no ship stats, so the result is the base cost rounded and clamped at 0.
		return getOrdnancePointCost(stats, null);
	}

	/**
	 * The ordnance points the weapon costs to mount; the ship's stats, when given, may change it
	 * through the dynamic modifier named for the weapon's size and type, such as
	 * "small_ballistic_mod". Rounded, and never below 0.
	 */
	public float getOrdnancePointCost(MutableCharacterStatsAPI stats, MutableShipStatsAPI shipStats) {
		float cost = opCost;
		if (shipStats != null) {
			// Built from enum names in lower case: size MEDIUM and type ENERGY give
			// "medium_energy_mod". It uses getType, so an unset type falls back to the mount type.
			String key = size.name().toLowerCase() + "_" + getType().name().toLowerCase() + "_mod";
			// The base cost is passed as the starting value the dynamic stat is applied to.
			cost = shipStats.getDynamic().getValue(key, cost);
		}
		// Math.round rounds half up: 7.5 becomes 8 and 7.4 becomes 7. A result pushed below zero
		// by modifiers, such as -3, is then raised to 0.
		cost = Math.round(cost);
		if (cost < 0) cost = 0;
		return cost;
	}

	/**
	 * A HashSet, so each tag is held once, the order is unspecified, and hasTag matches the exact
	 * string.
	 */
	private Set<String> tags = new HashSet<String>();

	/** The weapon's tags, such as "omega"; the live set. */
	public Set<String> getTags() {
		return tags;
	}

	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}
}
