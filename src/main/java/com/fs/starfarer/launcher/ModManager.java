package com.fs.starfarer.launcher;

import com.fs.starfarer.api.ModSpecAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The installed mods and which of them are enabled, in load order.
 */
public class ModManager {

	/**
	 * A mod, described by the mod_info.json in its folder.
	 */
	public static class ModSpec implements ModSpecAPI {
		private String id;
		private String name;
		private String path;
		private Set<String> fullOverrides = new HashSet<String>();

		public ModSpec(File folder, JSONObject info) throws JSONException {
			path = folder.getPath();
			id = info.getString("id");
			name = info.optString("name", id);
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

		/** The mod's folder. */
		public String getPath() {
			return path;
		}

		/** Resource paths this mod replaces whole instead of merging into. */
		public Set<String> getFullOverrides() {
			return fullOverrides;
		}
	}

	private static ModManager instance = new ModManager();

	private List<ModSpec> enabledMods = new ArrayList<ModSpec>();

	public static ModManager getInstance() {
		return instance;
	}

	/** The live list, in load order. */
	public List<ModSpec> getEnabledMods() {
		return enabledMods;
	}
}
