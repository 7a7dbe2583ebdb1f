/*
 * Keeps the campaign plugins registered with the sector in a list, and a key-to-object map of
 * persistent data, and answers plugin picks. Plugins are added once each and removed by class
 * name. They are asked in registration order for an interaction dialog, and the first non-null
 * answer wins. The fleet-AI and ability-AI picks return null, and reputation picks go to the
 * sector's generic plugins instead of this list.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CampaignPlugin;
import com.fs.starfarer.api.campaign.InteractionDialogPlugin;
import com.fs.starfarer.api.campaign.PluginPickerAPI;
import com.fs.starfarer.api.campaign.ReputationActionResponsePlugin;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.ai.AbilityAIPlugin;
import com.fs.starfarer.api.campaign.ai.AssignmentModulePlugin;
import com.fs.starfarer.api.campaign.ai.ModularFleetAIAPI;
import com.fs.starfarer.api.campaign.ai.NavigationModulePlugin;
import com.fs.starfarer.api.campaign.ai.StrategicModulePlugin;
import com.fs.starfarer.api.campaign.ai.TacticalModulePlugin;
import com.fs.starfarer.api.characters.AbilityPlugin;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.util.DoNotObfuscate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What mods and scripts keep in the sector: the campaign plugins registered with it, in the order
 * they were registered, and a map of data saved with the game. It also picks the plugins that
 * handle a fleet's AI and a reputation change.
 */
public class ModAndPluginData implements PluginPickerAPI, DoNotObfuscate {
	/**
	 * Order matters: pickInteractionDialogPlugin asks the plugins in this order, so earlier
	 * registrations win.
	 */
	private List<CampaignPlugin> plugins = new ArrayList<CampaignPlugin>();
	/**
	 * A LinkedHashMap, so iterating the keys gives them in insertion order.
	 */
	private Map<String, Object> persistentData = new LinkedHashMap<String, Object>();

	/** Saved with the sector, by key. */
	public Map<String, Object> getPersistentData() {
		return persistentData;
	}

	/** A plugin already registered is not added again. */
	public void addPlugin(CampaignPlugin plugin) {
		// Duplicates are found with contains, that is by equals, so a distinct but equal instance
		// is also refused.
		if (!plugins.contains(plugin)) plugins.add(plugin);
	}

	/** A plugin's id is the name of its class, so this removes the plugins of that class. */
	public void removePlugin(String pluginId) {
		for (Iterator<CampaignPlugin> iter = plugins.iterator(); iter.hasNext();) {
			// Matches the runtime class name exactly, so every registered instance of that class
			// goes, while subclasses with other names stay. Removing through the iterator keeps
			// the loop valid as the list shrinks.
			if (iter.next().getClass().getName().equals(pluginId)) iter.remove();
		}
	}

	/** A copy, in registration order. */
	public List<CampaignPlugin> getPlugins() {
		// Callers may change the copy without touching the registry.
		return new ArrayList<CampaignPlugin>(plugins);
	}

	/**
	 * The navigation module a mod supplies for the fleet. No mod plugins that supply fleet AI are
	 * loaded by this core, so there is none to pick, and the fleet AI builds its own.
	 */
	public NavigationModulePlugin pickNavigationAIModule(CampaignFleetAPI fleet, ModularFleetAIAPI ai) {
		return null;
	}

	/** As for the navigation module: none, so the fleet AI builds its own. */
	public AssignmentModulePlugin pickAssignmentAIModule(CampaignFleetAPI fleet, ModularFleetAIAPI ai) {
		return null;
	}

	/** As for the navigation module: none, so the fleet AI builds its own. */
	public StrategicModulePlugin pickStrategicAIModule(CampaignFleetAPI fleet, ModularFleetAIAPI ai) {
		return null;
	}

	/** As for the navigation module: none, so the fleet AI builds its own. */
	public TacticalModulePlugin pickTacticalAIModule(CampaignFleetAPI fleet, ModularFleetAIAPI ai) {
		return null;
	}

	/**
	 * The AI a mod supplies for the fleet's ability. None are loaded by this core, so there is
	 * none, and the fleet AI leaves the ability to its modules.
	 */
	public AbilityAIPlugin pickAbilityAI(AbilityPlugin ability, ModularFleetAIAPI ai) {
		return null;
	}

	/**
	 * The generic plugin that most wants to handle the action against the faction; null when
	 * none does.
	 */
	public ReputationActionResponsePlugin pickReputationActionResponsePlugin(Object action, String factionId) {
		// Delegates to the sector's generic plugin registry, which chooses among the plugins of
		// this class given the action.
		return Global.getSector().getGenericPlugins().pickPlugin(ReputationActionResponsePlugin.class, action);
	}

	/** The same for an action against a person. */
	public ReputationActionResponsePlugin pickReputationActionResponsePlugin(Object action, PersonAPI person) {
		// Chosen by the same generic-plugin pick as the faction overload.
		return Global.getSector().getGenericPlugins().pickPlugin(ReputationActionResponsePlugin.class, action);
	}

	/**
	 * The dialog for an interaction with the target: that of the first registered plugin that
	 * offers one; null when none does.
	 */
	public InteractionDialogPlugin pickInteractionDialogPlugin(Object param, SectorEntityToken interactionTarget) {
		for (CampaignPlugin plugin : plugins) {
			// Each plugin is asked in turn, and the loop stops at the first dialog, so later
			// plugins are not consulted.
			InteractionDialogPlugin dialog = plugin.pickInteractionDialogPlugin(param, interactionTarget);
			if (dialog != null) return dialog;
		}
		return null;
	}
}
