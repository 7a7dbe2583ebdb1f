/*
 * Keeps the game's settings as one static JSONObject. A static initializer loads the shipped
 * settings file, and load() later replaces it with the version merged across the enabled mods,
 * registering the modding API's SettingsAPIImpl the first time. Typed getters read keys from that
 * object and wrap any JSONException in a RuntimeException naming the key, so a missing or mistyped
 * setting fails loudly at the read rather than giving a default. The screen size is stored here by
 * its setters, and settings that name a class are turned into instances once and cached by key.
 */
package com.fs.starfarer.settings;

import com.fs.graphics.DisplayConfig;
import com.fs.graphics.Sprite;
import com.fs.graphics.Texture;
import com.fs.graphics.TextureFactory;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.loading.JSONUtils;
import com.fs.starfarer.loading.LoadingUtils;
import com.fs.starfarer.loading.scripts.ScriptStore;
import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import com.fs.starfarer.launcher.ModManager;

/**
 * Game-wide settings: the values of data/config/settings.json (merged across the enabled mods),
 * the screen size, and the display the start built.
 */
public class StarfarerSettings {
	/**
	 * Null until it is assigned; nothing in this class sets it.
	 */
	public static DisplayConfig display;

	/** The image behind the interface's grids and panels. */
	public static final String BACKGROUND_SPRITE = "graphics/ui/panel_bg.png";

	/** Where the game keeps what it writes: common files and the compiled-script cache. */
	private static final String SETTINGS_DIR = "saves";

	/**
	 * Replaced wholesale by the static initializer and by load(), never edited in place except by
	 * setBoolean.
	 */
	private static JSONObject settings = new JSONObject();
	/**
	 * These stay 0 until setScreenWidth and setScreenHeight run, and every screen size query
	 * returns whatever was last set.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private static boolean displayMessagesDisabled = false;

	/** Also hands the settings to the modding API, the first time. */
	public static void load() throws IOException, JSONException {
		// The field is swapped for a new object, so anyone who kept the result of an earlier
		// getSettings() call still sees the old values.
		settings = LoadingUtils.loadMergedJson("data/config/settings.json");
		// The API object is registered only if none exists, so calling load() again keeps the same
		// SettingsAPIImpl.
		if (Global.getSettings() == null) Global.setSettings(new SettingsAPIImpl());
	}

	public static boolean getBoolean(String key) {
		try {
			// org.json's getBoolean throws for a missing key or a value that is neither a boolean
			// nor the string "true" or "false", and that exception is rethrown as a
			// RuntimeException.
			return settings.getBoolean(key);
		} catch (JSONException e) {
			throw new RuntimeException("Setting [" + key + "] not found", e);
		}
	}

	public static float getFloat(String key) {
		try {
			// getDouble also accepts numeric strings; the double is narrowed to float.
			return (float) settings.getDouble(key);
		} catch (JSONException e) {
			throw new RuntimeException("Setting [" + key + "] not found", e);
		}
	}

	/** The whole settings object. */
	public static JSONObject getSettings() {
		// This is the live object, so changes made through it, or through setBoolean, are seen by
		// every later read until load() replaces it.
		return settings;
	}

	/** A colour given as [red, green, blue, alpha]. */
	public static Color getColor(String key) {
		try {
			return JSONUtils.getColor(settings, key);
		} catch (JSONException e) {
			throw new RuntimeException("Setting [" + key + "] is not a colour", e);
		}
	}

	/** How fast ships of the size move inside a nebula, as a share of their top speed. */
	public static float getNebulaSpeedMult(ShipAPI.HullSize size) {
		try {
			// The key inside nebulaSpeedMult is the enum constant's name exactly, so its case must
			// match.
			return (float) settings.getJSONObject("nebulaSpeedMult").getDouble(size.name());
		} catch (JSONException e) {
			throw new RuntimeException("Nebula speed for [" + size + "] not found", e);
		}
	}

	/** Whether hits push what they hit. */
	public static boolean isProjectileImpulseEnabled() {
		return getBoolean("projectileImpulse");
	}

	/** The texture of a sprite listed under graphics in the settings. */
	public static Texture getTexture(String category, String id) {
		// The image path is looked up in the settings first, then the texture is fetched from the
		// factory by that path.
		return TextureFactory.getTexture(getSpriteName(category, id));
	}

	/** A sprite of the image listed under graphics in the settings. */
	public static Sprite getSprite(String category, String id) {
		return new Sprite(getSpriteName(category, id));
	}

	/** The path of a sprite listed under graphics in the settings. */
	public static String getSpriteName(String category, String id) {
		try {
			// This walks graphics, then the category, then the id. A missing level at any step
			// throws, naming both the category and the id.
			return settings.getJSONObject("graphics").getJSONObject(category).getString(id);
		} catch (JSONException e) {
			throw new RuntimeException("Sprite [" + category + ", " + id + "] not found", e);
		}
	}

	public static boolean isSoundEnabled() {
		return getBoolean("enableSound");
	}

	/** Static noise over the screens. */
	public static boolean isNoiseEnabled() {
		return getBoolean("enableNoise");
	}

	/** Damage numbers rising over the battle. */
	public static boolean isFloatingTextEnabled() {
		return getBoolean("enableFloatingText");
	}

	public static boolean isMusicEnabled() {
		return getBoolean("enableMusic");
	}

	public static boolean shouldPreloadMusic() {
		return getBoolean("preloadMusic");
	}

	public static String getSettingsDir() {
		// The settings directory, the cache root and the save directory all return the same
		// "saves" folder.
		return SETTINGS_DIR;
	}

	public static String getCacheRootPath() {
		return SETTINGS_DIR;
	}

	/** A file name the game writes under its own folder may not lead out of it. */
	public static void validateName(String name) {
		// Any name containing "..", "/" or "\" is rejected; for example, "a/b" throws while
		// "fleet.json" passes. A null name fails with a NullPointerException before any check.
		if (name.contains("..") || name.contains("/") || name.contains("\\")) {
			throw new RuntimeException("Invalid file name [" + name + "]");
		}
	}

	public static boolean isDisplayMessagesDisabled() {
		return displayMessagesDisabled;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static void setScreenWidth(int width) {
		screenWidth = width;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static void setScreenHeight(int height) {
		screenHeight = height;
	}

	/**
	 * How the view fades while the player's fleet jumps: below 1000 it fades out and in, at 1000
	 * or more it goes dark and comes back at once. The player's display preference; 0 until set.
	 */
	public static float jumpFadeSetting = 0f;

	/** What campaign distances given in standard units are multiplied by. */
	public static float getDistanceUnitMult() {
		return getFloat("distanceUnitMult");
	}

	/** Whether campaign entities with a sensor profile can be out of sight of the player. */
	public static boolean isSensorDetectionEnabled() {
		return getBoolean("enableSensorDetection");
	}

	/** The farthest any sensors reach in the location: one cap in star systems, another in hyperspace. */
	public static float getMaxSensorRange(LocationAPI location) {
		// Anything that is not a star system, null included, gets the hyperspace cap.
		if (location instanceof StarSystemAPI) return getFloat("maxSensorRange");
		return getFloat("maxSensorRangeHyperspace");
	}

	/** How far the sensor range stretches when both sides have their transponders on. */
	public static float getTransponderRangeMult() {
		return getFloat("sensorRangeMultTransponderOn");
	}

	/** The range the player's sensors gain on easy difficulty. */
	public static float getEasyModeSensorBonus() {
		return getFloat("easyModeSensorBonus");
	}

	/** The share of the sensor range within which a contact's composition is seen. */
	public static float getCompositionDetailsRangeMult() {
		return getFloat("sensorCompositionDetailsRangeMult");
	}

	/** The share of the sensor range within which a fleet's faction is seen as well. */
	public static float getFactionDetailsRangeMult() {
		return getFloat("sensorFactionDetailsRangeMult");
	}

	/** Within this distance the details are seen whatever the shares give. */
	public static float getMinDetailsRange() {
		return getFloat("sensorMinDetailsRange");
	}

	/** The share of the sensor range within which the details of an entity other than a fleet are seen. */
	public static float getNonFleetDetailsRangeMult() {
		return getFloat("sensorNonFleetDetailsRangeMult");
	}

	/** Whether entities deep in hyperspace's abyss fade from view. */
	public static boolean isAbyssalDepthFadeEnabled() {
		return getBoolean("enableAbyssalDepthFade");
	}


	/** Speed a fleet's quarry gains, for the chasing AI, for each pursuit it has lately given up. */
	public static float getRecentlyStoppedPursuitSpeedBonus() {
		return getFloat("recentlyStoppedPursuitSpeedBonus");
	}

	/** Below this speed a fleet's heading is not worth remembering. */
	public static float getMinHeadingSpeed() {
		return getFloat("minHeadingSpeed");
	}

	/** A fleet's speed at burn level 0, before its burn level adds to it. */
	public static float getBaseTravelSpeed() {
		return getFloat("baseTravelSpeed");
	}

	/** Speed each burn level adds. */
	public static float getSpeedPerBurnLevel() {
		return getFloat("speedPerBurnLevel");
	}

	/** The font of plain interface text. */
	public static final String DEFAULT_FONT = "graphics/fonts/insignia25LTaa.fnt";

	/** Objects made from settings that name a class, made once by their key. */
	private static Map<String, Object> settingObjects = new HashMap<String, Object>();

	public static String getString(String key) {
		try {
			return settings.getString(key);
		} catch (JSONException e) {
			throw new RuntimeException("Setting [" + key + "] not found", e);
		}
	}

	/**
	 * An instance of the class the setting names, such as a plugin; made on first request through
	 * the script loader when the class is a script, and kept.
	 */
	public static Object getSettingObject(String key) {
		// A null cached value counts as absent, so a setting whose creation gave null is tried
		// again on the next call.
		Object result = settingObjects.get(key);
		if (result == null) {
			String className = getString(key);
			try {
				// The class is first looked up through Class.forName and built with its
				// no-argument constructor. Only ClassNotFoundException falls through to the script
				// store. Any other failure, such as a missing constructor or a constructor that
				// throws, is wrapped and rethrown, naming the key.
				Class<?> cls = Class.forName(className);
				result = cls.getDeclaredConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				result = ScriptStore.createInstance(className);
			} catch (Exception e) {
				throw new RuntimeException("Could not create the object of setting [" + key + "]", e);
			}
			// Nothing clears this cache, not even load(), so the first instance made for a key is
			// kept for the rest of the run even if the setting's class name changes.
			settingObjects.put(key, result);
		}
		return result;
	}

	/** The plugin that says what combat readiness does to ships. */
	public static CombatReadinessPlugin getCombatReadinessPlugin() {
		// The cast throws ClassCastException if the named class is not a CombatReadinessPlugin.
		return (CombatReadinessPlugin) getSettingObject("combatReadinessPlugin");
	}

	/** What a mothballed ship's monthly supply use is multiplied by. */
	public static float getMothballedSuppliesMultiplier() {
		return getFloat("mothballedSuppliesMultiplier");
	}

	/** Where saved games and saved ship designs are written. */
	public static String getSaveDir() {
		return SETTINGS_DIR;
	}

	/** The map units in one light year. */
	public static float getUnitsPerLightYear() {
		return getFloat("unitsPerLightYear");
	}

	/** How many officers a character may have before skills add to it. */
	public static float getBaseOfficerNumber() {
		return getFloat("baseOfficerNumber");
	}

	/** A character's command points in battle before skills add to them. */
	public static float getBaseCommandPoints() {
		return getFloat("baseCommandPoints");
	}

	/**
	 * Whether only the specs the settings allow are used (see SpecStore.isAllowed); false when
	 * the settings do not say.
	 */
	public static boolean isRestricted() {
		// Unlike the other getters, a missing or non-boolean value gives false here instead of
		// throwing.
		return settings.optBoolean("restricted", false);
	}

	/** The font of the map's location labels. */
	public static final String LABEL_FONT = "graphics/fonts/orbitron20aabold.fnt";

	/** Whether an enabled mod replaces the core game's content. */
	public static boolean isTotalConversion() {
		// Returns true as soon as any enabled mod is a total conversion, and false when no mods
		// are enabled.
		for (ModManager.ModSpec mod : ModManager.getInstance().getEnabledMods()) {
			if (mod.isTotalConversion()) return true;
		}
		return false;
	}

	/** Sets a flag for the rest of the session; it is not saved. */
	public static void setBoolean(String key, boolean value) {
		try {
			// This changes only the in-memory object, so the next load() replaces it and the flag
			// is lost.
			settings.put(key, value);
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The shipped settings stand until load() reads the merged ones, so that a class reading its
	 * values when it loads finds them (as PriceCalculator's console main does, through Economy).
	 */
	static {
		// This runs once when the class is first initialized. If reading the file fails the
		// settings start empty, so each getter throws for its own key instead of the class failing
		// to initialize.
		try {
			settings = LoadingUtils.loadJsonFile("data/config/settings.json");
		} catch (Exception e) {
			settings = new JSONObject();
		}
	}
}
