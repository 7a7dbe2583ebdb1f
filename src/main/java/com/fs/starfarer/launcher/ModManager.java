package com.fs.starfarer.launcher;

import com.fs.starfarer.api.ModSpecAPI;
import com.fs.starfarer.api.combat.AutofireAIPlugin;
import com.fs.starfarer.api.combat.MissileAIPlugin;
import com.fs.starfarer.api.combat.ShipAIPlugin;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;
import com.fs.starfarer.combat.ai.DefaultWeaponAI;
import com.fs.starfarer.combat.entities.Missile;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.systems.CombatWeapon;
import com.fs.starfarer.loading.LoadingUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The installed mods and which of them are enabled, in load order. Each mod is a folder under
 * the mods folder holding a mod_info.json; the enabled list is kept in enabled_mods.json there.
 */
public class ModManager {
	private static Logger LOG = Logger.getLogger(ModManager.class);

	public static final String MOD_INFO_FILE = "mod_info.json";
	public static final String ENABLED_MODS_FILE = "enabled_mods.json";

	/**
	 * A mod, described by the mod_info.json in its folder.
	 */
	public static class ModSpec implements ModSpecAPI {
		private String id;
		private String name;
		private String desc;
		private String path;
		private boolean utility;
		private boolean totalConversion;
		private Set<String> fullOverrides = new HashSet<String>();

		public ModSpec(File folder, JSONObject info) throws JSONException {
			path = folder.getPath();
			id = info.getString("id");
			name = info.optString("name", id);
			desc = info.optString("description", "");
			utility = info.optBoolean("utility", false);
			totalConversion = info.optBoolean("totalConversion", false);
			JSONArray overrides = info.optJSONArray("fullOverrides");
			if (overrides != null) {
				for (int i = 0; i < overrides.length(); i++) {
					fullOverrides.add(overrides.getString(i));
				}
			}
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDesc() {
			return desc;
		}

		/** The mod's folder. */
		public String getPath() {
			return path;
		}

		/** A utility mod can be enabled beside a total conversion. */
		public boolean isUtility() {
			return utility;
		}

		public boolean isTotalConversion() {
			return totalConversion;
		}

		/** Resource paths this mod replaces whole instead of merging into. */
		public Set<String> getFullOverrides() {
			return fullOverrides;
		}

		public boolean equals(Object other) {
			return other instanceof ModSpec && ((ModSpec) other).id.equals(id);
		}

		public int hashCode() {
			return id.hashCode();
		}

		public String toString() {
			return name;
		}
	}

	/**
	 * A version string such as "0.9.1a-RC8": major, minor and patch, and a release candidate
	 * number after "-RC".
	 */
	public static class VersionInfo {
		private String major = "";
		private String minor = "";
		private String patch = "";
		private String rc = "";

		public VersionInfo(String version) {
			String[] rcParts = version.split("-RC", 2);
			if (rcParts.length > 1) rc = rcParts[1];
			String[] parts = rcParts[0].split("\\.");
			if (parts.length > 0) major = parts[0];
			if (parts.length > 1) minor = parts[1];
			if (parts.length > 2) patch = parts[2];
		}

		public String toString() {
			return "major: " + major + ", minor: " + minor + ", patch: " + patch + ", RC: " + rc;
		}
	}

	private static ModManager instance = new ModManager(new File("mods"));

	private File modsFolder;
	private List<ModSpec> availableMods = new ArrayList<ModSpec>();
	private List<ModSpec> enabledMods = new ArrayList<ModSpec>();

	ModManager(File modsFolder) {
		this.modsFolder = modsFolder;
	}

	public static ModManager getInstance() {
		return instance;
	}

	/**
	 * Reads the mods folder again: every folder with a readable mod_info.json, by folder name, and
	 * the enabled list in its saved order. Enabled ids with no mod are dropped.
	 */
	public void updateList() {
		availableMods.clear();
		enabledMods.clear();
		File[] folders = modsFolder.listFiles();
		if (folders == null) return;
		Arrays.sort(folders);
		for (File folder : folders) {
			File info = new File(folder, MOD_INFO_FILE);
			if (!info.isFile()) continue;
			try {
				availableMods.add(new ModSpec(folder, readJson(info)));
			} catch (Exception e) {
				LOG.error("Skipping mod in [" + folder + "]: " + e.getMessage());
			}
		}
		File enabledFile = new File(modsFolder, ENABLED_MODS_FILE);
		if (!enabledFile.isFile()) return;
		try {
			JSONArray ids = readJson(enabledFile).getJSONArray("enabledMods");
			for (int i = 0; i < ids.length(); i++) {
				for (ModSpec mod : availableMods) {
					if (mod.getId().equals(ids.getString(i))) enabledMods.add(mod);
				}
			}
		} catch (Exception e) {
			LOG.error("Could not read [" + enabledFile + "]: " + e.getMessage());
		}
	}

	private static JSONObject readJson(File file) throws IOException, JSONException {
		return LoadingUtils.parseJsonWithComments(file.getPath(), LoadingUtils.readStreamToString(new FileInputStream(file)));
	}

	public List<ModSpec> getAvailableMods() {
		return availableMods;
	}

	/** The live list, in load order. */
	public List<ModSpec> getEnabledMods() {
		return enabledMods;
	}

	/** Writes the enabled mods' ids, in order, to enabled_mods.json. */
	public void saveEnabledModList() {
		try {
			JSONArray ids = new JSONArray();
			for (ModSpec mod : enabledMods) ids.put(mod.getId());
			LoadingUtils.writeFile(new JSONObject().put("enabledMods", ids).toString(2),
					new File(modsFolder, ENABLED_MODS_FILE).getPath(), true);
		} catch (Exception e) {
			throw new RuntimeException("Could not save the enabled mods", e);
		}
	}

	/**
	 * The missile AI a mod's plugin picks for the missile, which then replaces the built-in one;
	 * null when none does. The game's mod plugins are not loaded by this core, so none does yet.
	 */
	public MissileAIPlugin pickMissileAIOverride(Missile missile, Ship ship) {
		return null;
	}

	/** The autofire AI for the weapon: a mod's pick would come first, else the default one. */
	public AutofireAIPlugin pickWeaponAIPlugin(CombatWeapon weapon) {
		return new DefaultWeaponAI(weapon);
	}

	/**
	 * The ship AI a mod's plugin picks for the ship; null when none does, which leaves the ship the
	 * AI it has. The game's mod plugins are not loaded by this core, so none does yet.
	 */
	public ShipAIPlugin pickShipAIPlugin(FleetMemberAPI member, ShipAPI ship) {
		return null;
	}

	/** Whether the mod with the id is among the enabled ones. */
	public boolean isModEnabled(String id) {
		for (ModSpec mod : getEnabledMods()) {
			if (mod.getId().equals(id)) return true;
		}
		return false;
	}
}
