/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the game's settings and specs.
 * Only the members this code calls.
 */
package com.fs.starfarer.api;

import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.combat.ShipHullSpecAPI;
import com.fs.starfarer.api.combat.ShipVariantAPI;

public interface SettingsAPI {
	float getFloat(String key);

	boolean getBoolean(String key);

	/** Whether the campaign is the current game state. */
	boolean isInCampaignState();

	/** The spec of that class and id; with nullOnMissing, null when there is none. */
	Object getSpec(Class<?> specClass, String id, boolean nullOnMissing);

	/** The loaded variant with that id; null when there is none. */
	ShipVariantAPI getVariant(String variantId);

	/** The plugin that says what combat readiness does to ships. */
	com.fs.starfarer.api.combat.CombatReadinessPlugin getCRPlugin();

	/** How many ships a fleet may have before each one more costs extra supplies. */
	int getMaxShipsInFleet();

	/** The value at the index of the array setting; the default when the index is outside it. */
	float optFloatFromArray(String key, int index, float defaultValue);

	CommoditySpecAPI getCommoditySpec(String commodityId);

	ShipHullSpecAPI getHullSpec(String hullId);

	/** The path of a sprite listed under graphics in the settings. */
	String getSpriteName(String category, String id);

	/** The whole number at the index of the array setting; the default when the index is outside it. */
	int optIntFromArray(String key, int index, int defaultValue);

	int getInt(String key);

	/** The loaded weapon spec with the id; null when there is none. */
	com.fs.starfarer.api.loading.WeaponSpecAPI getWeaponSpec(String weaponId);

	/** The loaded fighter wing spec with the id; null when there is none. */
	com.fs.starfarer.api.loading.FighterWingSpecAPI getFighterWingSpec(String wingId);

	/** A sprite of its own over the image at the path; the image is shared. */
	com.fs.starfarer.api.graphics.SpriteAPI getSprite(String filename);
}
