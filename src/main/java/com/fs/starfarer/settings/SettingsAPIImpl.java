package com.fs.starfarer.settings;

import com.fs.starfarer.api.SettingsAPI;
import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.HullSpec;
import com.fs.state.AppDriver;
import org.json.JSONArray;

/**
 * The game's settings as the modding API sees them, through Global.getSettings().
 */
public class SettingsAPIImpl implements SettingsAPI {
	/** The campaign state's id. */
	public static final String CAMPAIGN_STATE_ID = "CampaignState";

	public float getFloat(String key) {
		return StarfarerSettings.getFloat(key);
	}

	public boolean getBoolean(String key) {
		return StarfarerSettings.getBoolean(key);
	}

	public Object getSpec(Class<?> specClass, String id, boolean nullOnMissing) {
		Object spec = SpecStore.getSpec(specClass, id);
		if (spec == null && !nullOnMissing) {
			throw new RuntimeException("Spec of class [" + specClass.getSimpleName() + "] with id [" + id + "] not found");
		}
		return spec;
	}

	public boolean isInCampaignState() {
		return AppDriver.getInstance().getCurrentState() != null
				&& CAMPAIGN_STATE_ID.equals(AppDriver.getInstance().getCurrentState().getID());
	}

	public ShipVariantAPI getVariant(String variantId) {
		return SpecStore.getSpec(ShipVariantAPI.class, variantId);
	}

	public com.fs.starfarer.api.combat.CombatReadinessPlugin getCRPlugin() {
		return StarfarerSettings.getCombatReadinessPlugin();
	}

	public int getMaxShipsInFleet() {
		return (int) StarfarerSettings.getFloat("maxShipsInFleet");
	}

	public float optFloatFromArray(String key, int index, float defaultValue) {
		JSONArray array = StarfarerSettings.getSettings().optJSONArray(key);
		if (array == null || index < 0 || index >= array.length()) return defaultValue;
		return (float) array.optDouble(index, defaultValue);
	}

	/** The spec of any loaded class that is a commodity spec; null when there is none. */
	public CommoditySpecAPI getCommoditySpec(String commodityId) {
		return SpecStore.getSpec(CommoditySpecAPI.class, commodityId);
	}

	/** Null when there is no such hull. */
	public ShipHullSpecAPI getHullSpec(String hullId) {
		return SpecStore.getSpec(HullSpec.class, hullId);
	}

	public String getSpriteName(String category, String id) {
		return StarfarerSettings.getSpriteName(category, id);
	}

	public int optIntFromArray(String key, int index, int defaultValue) {
		JSONArray array = StarfarerSettings.getSettings().optJSONArray(key);
		if (array == null || index < 0 || index >= array.length()) return defaultValue;
		return array.optInt(index, defaultValue);
	}

	public int getInt(String key) {
		return (int) StarfarerSettings.getFloat(key);
	}

	public com.fs.starfarer.api.loading.WeaponSpecAPI getWeaponSpec(String weaponId) {
		return SpecStore.getSpec(com.fs.starfarer.loading.specs.BaseWeaponSpec.class, weaponId);
	}

	public com.fs.starfarer.api.loading.FighterWingSpecAPI getFighterWingSpec(String wingId) {
		return SpecStore.getSpec(com.fs.starfarer.loading.specs.FighterWingSpec.class, wingId);
	}

	public com.fs.starfarer.api.graphics.SpriteAPI getSprite(String filename) {
		return new SpriteWrapper(new com.fs.graphics.Sprite(filename));
	}
}
