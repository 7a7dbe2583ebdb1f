/*
 * Holds an ability's id and plugin class name; getNewPluginInstance builds a fresh plugin through
 * ScriptStore, checks its type, then initialises it with the id and the owning entity before
 * handing it back.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.loading.scripts.ScriptStore;

/**
 * An ability an entity can have: its id and the class of the plugin that runs it.
 */
public class AbilitySpec {
	private String id;
	private String pluginClass;

	public AbilitySpec(String id, String pluginClass) {
		this.id = id;
		this.pluginClass = pluginClass;
	}

	/**
	 * A new plugin of the spec's class, set up for this ability on the entity. Throws when the
	 * class does not make an ability plugin.
	 */
	public AbilityPlugin getNewPluginInstance(SectorEntityToken entity) {
		Object result = ScriptStore.createInstance(pluginClass);
		// The type check comes before the cast so a wrong class fails with a message naming both
		// the ability and the class rather than a bare ClassCastException; a null result also
		// fails here, since instanceof is false for null.
		if (!(result instanceof AbilityPlugin)) {
			throw new RuntimeException("Ability [" + id + "] plugin [" + pluginClass + "] is not an ability plugin");
		}
		AbilityPlugin plugin = (AbilityPlugin) result;
		// init runs before the plugin is returned, so callers only ever receive a plugin already
		// bound to this id and entity.
		plugin.init(id, entity);
		return plugin;
	}
}
