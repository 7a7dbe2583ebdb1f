/*
 * Runs the whole load on the first frame of the loading state. load reads mods, settings and specs
 * in the order they depend on one another, then loads the textures the loaders queued on this
 * state. advance switches the driver to the campaign once the load has succeeded. Loaders reach
 * the queue through the state passed to SpecStore.loadSpecs, so they must queue before the queue
 * is drained near the end of load.
 */
package com.fs.starfarer.loading;

import com.fs.graphics.TextureLoader;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.specs.MusicSet;
import com.fs.starfarer.music.MusicController;
import com.fs.starfarer.renderers.HudRenderer;
import com.fs.starfarer.rpg.Personality;
import com.fs.starfarer.settings.SettingsAPIImpl;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.title.input.KeyCodes;
import com.fs.state.AppDriver;
import com.fs.state.AppState;
import com.fs.util.FileSystemAccess;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The loading screen's state: loads the game's data, with the resources the loaders queue to load
 * before the game starts, and then hands over to the campaign.
 */
public class ResourceLoaderState implements AppState {

	public enum ResourceType {
		TEXTURE,
	}

	public static class QueuedResource {
		public final ResourceType type;
		public final String path;
		public final int priority;

		QueuedResource(ResourceType type, String path, int priority) {
			this.type = type;
			this.path = path;
			this.priority = priority;
		}
	}

	/**
	 * Filled while the specs load and read once, in the order queued, at the end of load.
	 */
	private List<QueuedResource> queue = new ArrayList<QueuedResource>();

	public void queueResource(ResourceType type, String path, int priority) {
		queue.add(new QueuedResource(type, path, priority));
	}

	public List<QueuedResource> getQueue() {
		return queue;
	}

	/** The loading state's id. */
	public static final String STATE_ID = "ResourceLoaderState";

	/** The file naming the star systems' places and the scripts that build the sector. */
	public static final String SECTOR_FILE = "data/campaign/sector.json";

	private SectorGeneratorList sectorGenerators = new SectorGeneratorList();
	private boolean loaded = false;

	public String getID() {
		return STATE_ID;
	}

	public void init() {
	}

	/** Loads everything on the first frame, then hands over to the campaign. */
	public void advance(float amount) {
		// loaded is set only after load returns, so later frames skip the load. If load throws,
		// the flag stays false.
		if (loaded) return;
		try {
			load();
		} catch (Exception e) {
			// Keeps the cause and turns the loader's checked exceptions into an unchecked one,
			// because advance declares none.
			throw new RuntimeException("Loading the game's data failed", e);
		}
		loaded = true;
		AppDriver.getInstance().setState(SettingsAPIImpl.CAMPAIGN_STATE_ID);
	}

	public void render() {
	}

	/** The sector's generator scripts, named by the sector file. */
	public SectorGeneratorList getSectorGenerators() {
		return sectorGenerators;
	}

	/**
	 * Reads the enabled mods listed in the mods folder, then the settings and the specs of the
	 * data folder and those mods, in the order a sector needs them: system places, the specs
	 * (after the scripts, strings, person names and reports that SpecStore.loadSpecs loads first),
	 * the mission variants saved under the save folder, factions, personalities and music sets,
	 * ship names and key names, and the sector's generator scripts; then the queued textures and
	 * the HUD's.
	 */
	public void load() throws Exception {
		// The mod list is refreshed first, so the enabled mods are known before any data below is
		// read.
		ModManager.getInstance().updateList();
		FileSystemAccess.getInstance().mount();
		StarfarerSettings.load();
		StarSystemLocations.load(SECTOR_FILE);
		// Passes this state so that report art can be queued on it; the queued textures are read
		// near the end of this method.
		SpecStore.loadSpecs(this);
		// Runs after loadSpecs, which fills the hull, weapon and fighter wing registries that
		// variants refer to.
		HullVariantRegistry.loadMissionVariants();
		for (String path : LoadingUtils.listOptionalResources("data/world/factions", "faction")) {
			// The id is the file name without its folder or extension, so .../pirates.faction
			// gives pirates.
			String id = path.substring(path.lastIndexOf('/') + 1, path.length() - ".faction".length());
			SpecStore.putSpec(FactionSpec.class, id, new FactionSpec(id, LoadingUtils.loadJsonFile(path)));
		}
		JSONObject personalities = LoadingUtils.loadMergedJson("data/characters/personalities.json");
		// getNames returns null for an empty object, so an empty file yields no ids instead of
		// failing.
		for (String id : JSONObject.getNames(personalities) == null ? new String[0] : JSONObject.getNames(personalities)) {
			SpecStore.putSpec(Personality.class, id, new Personality(id));
		}
		JSONObject music = LoadingUtils.loadMergedJson("data/config/music.json");
		for (String id : JSONObject.getNames(music) == null ? new String[0] : JSONObject.getNames(music)) {
			MusicSet set = new MusicSet(id);
			JSONArray tracks = music.getJSONArray(id);
			for (int i = 0; i < tracks.length(); i++) set.add(new MusicSpec(tracks.getJSONObject(i)));
			SpecStore.putSpec(MusicSet.class, id, set);
		}
		ShipNameStore.loadNames();
		KeyCodes.loadKeyNames();
		JSONArray generators = LoadingUtils.loadMergedJson(SECTOR_FILE).optJSONArray("sectorGenerators");
		// A sector file with no sectorGenerators array adds no scripts.
		for (int i = 0; generators != null && i < generators.length(); i++) {
			sectorGenerators.addScriptName(generators.getString(i));
		}
		for (QueuedResource resource : queue) {
			if (resource.type == ResourceType.TEXTURE) TextureLoader.getTexture(resource.path);
		}
		HudRenderer.loadTextures();
		MusicController.initialize();
	}
}
