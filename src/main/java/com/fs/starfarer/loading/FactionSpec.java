/*
 * Holds a faction's naming, colours, forbidden commodities, voices, custom flags and ranks. The
 * two-argument constructor reads them once from a faction file's JSON; the one-argument form
 * leaves every field at its default. The weighted pickers and the set are handed out live, so
 * callers add to or pick from the spec's own copies. The default ship roles are a single static
 * shared by every faction and filled by loadDefaultShipRoles.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.PersonImportance;
import com.fs.starfarer.api.util.WeightedRandomPicker;
import java.awt.Color;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A faction's spec: among other things, the name categories its people are named from.
 */
public class FactionSpec {
	private String id;
	/**
	 * Weighted by the values of the file's "names" object; empty when the file has none.
	 */
	private WeightedRandomPicker<String> nameCategories = new WeightedRandomPicker<String>();

	public FactionSpec(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public WeightedRandomPicker<String> getNameCategories() {
		return nameCategories;
	}

	private WeightedRandomPicker<String> shipNameSources = new WeightedRandomPicker<String>();

	/** The ship name groups its ships are named from, with their weights. */
	public WeightedRandomPicker<String> getShipNameSources() {
		return shipNameSources;
	}

	private String displayName;
	private String entityNamePrefix = "";
	private String shipNamePrefix = "";
	private String logo;
	private Color color = Color.white;
	private Color secondaryUIColor = Color.white;
	private int secondarySegments = 0;
	private Set<String> illegalCommodities = new LinkedHashSet<String>();
	/**
	 * Filled lazily by getVoices, so an importance that has no voices has no entry here until it
	 * is asked for.
	 */
	private Map<PersonImportance, WeightedRandomPicker<String>> voices = new HashMap<PersonImportance, WeightedRandomPicker<String>>();
	private JSONObject custom = new JSONObject();
	private RankPostTable ranks = new RankPostTable();

	/**
	 * A spec read from a faction file: "displayName" (default the id), "entityNamePrefix",
	 * "shipNamePrefix", "logo", "color", "secondaryUIColor" (default the colour),
	 * "secondarySegments", "illegalCommodities" (a list of ids), "names" and "shipNameSources"
	 * (weights by id), "voices" (weights by voice under each importance), "custom" (an object of
	 * flags) and "ranks" (the ranks and posts of RankPostTable).
	 */
	public FactionSpec(String id, JSONObject json) throws JSONException {
		// Sets the id. The field initialisers have already given the defaults that stay for any
		// key the file leaves out.
		this(id);
		displayName = json.optString("displayName", id);
		entityNamePrefix = json.optString("entityNamePrefix", "");
		shipNamePrefix = json.optString("shipNamePrefix", "");
		// With a null default a missing logo stays null rather than becoming an empty string.
		logo = json.optString("logo", null);
		color = JSONUtils.optColor(json, "color", Color.white);
		// Read after color, so a file with no secondaryUIColor gets the colour just read. It is
		// white only when both keys are missing.
		secondaryUIColor = JSONUtils.optColor(json, "secondaryUIColor", color);
		secondarySegments = json.optInt("secondarySegments", 0);
		JSONArray illegal = json.optJSONArray("illegalCommodities");
		if (illegal != null) {
			for (int i = 0; i < illegal.length(); i++) {
				// The set keeps the file's order and holds a repeated id only once.
				illegalCommodities.add(illegal.getString(i));
			}
		}
		if (json.has("names")) {
			// Each key becomes a picker item weighted by its value, so {"a": 2, "b": 1} makes a
			// twice as likely as b.
			for (Map.Entry<String, Float> e : JSONUtils.getFloatMap(json, "names").entrySet()) {
				nameCategories.add(e.getKey(), e.getValue());
			}
		}
		if (json.has("shipNameSources")) {
			for (Map.Entry<String, Float> e : JSONUtils.getFloatMap(json, "shipNameSources").entrySet()) {
				shipNameSources.add(e.getKey(), e.getValue());
			}
		}
		JSONObject voicesJson = json.optJSONObject("voices");
		if (voicesJson != null) {
			for (PersonImportance importance : PersonImportance.values()) {
				// Only keys spelled exactly as an importance's enum name are read; any other key
				// under "voices" is ignored.
				if (!voicesJson.has(importance.name())) continue;
				for (Map.Entry<String, Float> e : JSONUtils.getFloatMap(voicesJson, importance.name()).entrySet()) {
					// getVoices creates and stores the picker on first use, so these adds go
					// straight into the map.
					getVoices(importance).add(e.getKey(), e.getValue());
				}
			}
		}
		// Replaces the empty default object outright; nothing from the default is merged in.
		if (json.has("custom")) custom = json.getJSONObject("custom");
		if (json.has("ranks")) ranks = new RankPostTable(json.getJSONObject("ranks"));
	}

	/** The name shown for the faction; the id when none is given. */
	public String getDisplayName() {
		// The field is null only after the one-argument constructor, because the file constructor
		// defaults the name to the id.
		return displayName == null ? id : displayName;
	}

	/** What goes before the names of the faction's stations and planets; may be empty. */
	public String getEntityNamePrefix() {
		return entityNamePrefix;
	}

	/** What goes before the names of the faction's ships, as "ISS"; may be empty. */
	public String getShipNamePrefix() {
		return shipNamePrefix;
	}

	/** The path of the faction's logo image; null when it has none. */
	public String getLogo() {
		return logo;
	}

	public Color getColor() {
		return color;
	}

	public Color getSecondaryUIColor() {
		return secondaryUIColor;
	}

	public int getSecondarySegments() {
		return secondarySegments;
	}

	/** The live set of the ids of the commodities the faction forbids. */
	public Set<String> getIllegalCommodities() {
		return illegalCommodities;
	}

	/** The live picker of the voices of the faction's people of that importance. */
	public WeightedRandomPicker<String> getVoices(PersonImportance importance) {
		// Never returns null. An importance with no picker gets an empty one, which is stored so
		// that later calls and adds share it.
		WeightedRandomPicker<String> picker = voices.get(importance);
		if (picker == null) {
			picker = new WeightedRandomPicker<String>();
			voices.put(importance, picker);
		}
		return picker;
	}

	/** The faction's custom settings. */
	public JSONObject getCustom() {
		return custom;
	}

	/** The names of the faction's ranks and posts. */
	public RankPostTable getRanks() {
		return ranks;
	}

	private static ShipRoles defaultShipRoles;

	/** The ship roles every faction starts from; null until loadDefaultShipRoles has run. */
	public static ShipRoles getDefaultShipRoles() {
		return defaultShipRoles;
	}

	/** Reads the default ship roles from data/world/factions/default_ship_roles.json. */
	public static void loadDefaultShipRoles() throws IOException, JSONException {
		// Replaces the shared roles each time it runs. SpecStore.loadSpecs calls it last, after
		// the hulls have loaded.
		defaultShipRoles = new ShipRoles(LoadingUtils.loadMergedJson("data/world/factions/default_ship_roles.json"));
	}
}
