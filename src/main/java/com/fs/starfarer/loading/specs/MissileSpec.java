/*
 * Holds a missile's settings as mutable fields that start with defaults and are overwritten
 * through setters, and the nested MissileType enum lists the guidance kinds a spec can choose. The
 * hull spec is created with the object and has no setter, so callers change it through the
 * instance getHullSpec returns. The behaviour spec is optional, and getBehaviorJSON reads its
 * parameters only when one is present.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.DamageType;
import com.fs.starfarer.api.combat.OnFireEffectPlugin;
import com.fs.starfarer.api.loading.DamagingExplosionSpec;
import com.fs.starfarer.combat.DamageInfo;

import java.awt.Color;

import org.json.JSONObject;

/**
 * A missile's spec: its guidance type and behaviour, its engines (as a hull spec), its damage and
 * flight time, and the colour of the explosion when it is shot down.
 */
public class MissileSpec {
	/** Which guidance a missile of this spec gets. */
	public static enum MissileType {
		/**
		 * Constants are compared by identity and ordinal, so inserting one in the middle shifts
		 * the ordinal of every constant after it.
		 */
		MISSILE,
		MISSILE_TWO_STAGE_SECOND_UNGUIDED,
		HEATSEEKER,
		CIRCLE_TARGET,
		MIRV,
		ROCKET,
		FLARE,
		FLARE_JAMMER,
		FLARE_SEEKER,
		MOTE,
		PHASE_CHARGE,
		PHASE_MINE,
		BOMB,
		BOMB_WITH_SLOW,
	}

	/**
	 * Default until setDestroyedExplosionColor replaces it: an opaque orange with red 255, green
	 * 165, blue 100 and alpha 255.
	 */
	private Color destroyedExplosionColor = new Color(255, 165, 100, 255);
	/**
	 * Plain MISSILE guidance unless setType picks another constant.
	 */
	private MissileType type = MissileType.MISSILE;
	private ShotBehaviorSpec behaviorSpec;
	/**
	 * Created with the spec and never replaced, so every caller of getHullSpec works on this one
	 * instance.
	 */
	private HullSpec hullSpec = new HullSpec();
	/**
	 * Default until setDamage replaces it: 100 damage of HIGH_EXPLOSIVE type.
	 */
	private DamageInfo damage = new DamageInfo(100f, false, DamageType.HIGH_EXPLOSIVE);
	private DamagingExplosionSpec explosionSpec;
	private OnFireEffectPlugin onFireEffect;
	/**
	 * Starts at 0 and 10 respectively; only their setters change them.
	 */
	private float launchSpeed = 0f;
	private float maxFlightTime = 10f;
	/**
	 * Starts at 100, and no method in this class changes it.
	 */
	private float hitpoints = 100f;
	/**
	 * alwaysAccelerate starts false and renderTargetIndicator true; neither has a setter in this
	 * class.
	 */
	private boolean alwaysAccelerate = false;
	private boolean renderTargetIndicator = true;

	public Color getDestroyedExplosionColor() {
		return destroyedExplosionColor;
	}

	public void setDestroyedExplosionColor(Color destroyedExplosionColor) {
		this.destroyedExplosionColor = destroyedExplosionColor;
	}

	public MissileType getType() {
		return type;
	}

	public void setType(MissileType type) {
		this.type = type;
	}

	public ShotBehaviorSpec getBehaviorSpec() {
		return behaviorSpec;
	}

	public void setBehaviorSpec(ShotBehaviorSpec behaviorSpec) {
		this.behaviorSpec = behaviorSpec;
	}

	/** The behaviour's parameters, or null without a behaviour. */
	public JSONObject getBehaviorJSON() {
		// Testing behaviorSpec first means a spec without a behaviour yields null instead of
		// throwing a NullPointerException.
		return behaviorSpec == null ? null : behaviorSpec.getParams();
	}

	/** The missile's body and engines. */
	public HullSpec getHullSpec() {
		return hullSpec;
	}

	/** The damage each missile of this spec starts with. */
	public DamageInfo getDamage() {
		return damage;
	}

	public void setDamage(DamageInfo damage) {
		this.damage = damage;
	}

	/** The explosion the missile sets off when it hits, or null. */
	public DamagingExplosionSpec getExplosionSpec() {
		return explosionSpec;
	}

	public void setExplosionSpec(DamagingExplosionSpec explosionSpec) {
		this.explosionSpec = explosionSpec;
	}

	public OnFireEffectPlugin getOnFireEffect() {
		return onFireEffect;
	}

	public float getLaunchSpeed() {
		return launchSpeed;
	}

	public void setLaunchSpeed(float launchSpeed) {
		this.launchSpeed = launchSpeed;
	}

	public float getMaxFlightTime() {
		return maxFlightTime;
	}

	public void setMaxFlightTime(float maxFlightTime) {
		this.maxFlightTime = maxFlightTime;
	}

	public float getHitpoints() {
		return hitpoints;
	}

	public boolean isAlwaysAccelerate() {
		return alwaysAccelerate;
	}

	public boolean isRenderTargetIndicator() {
		return renderTargetIndicator;
	}
}
