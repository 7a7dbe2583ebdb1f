/*
 * Tabs are kept in the order they were added, under their ids. The fleet tab is held apart and is
 * used whenever the FLEET id is shown. current names the tab on screen, and both showTab and
 * dismiss go through closeCurrent, so a tab gets tabClosed before it is removed. Every tab, the
 * fleet tab included, is handed the same data source.
 */
package com.fs.starfarer.coreui;

import com.fs.starfarer.api.campaign.CoreUITabId;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.ui.ScreenPanel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The core screens: one tab shown at a time, each given the screen's data source when it is
 * added. Switching tabs closes the one shown and opens the next; dismissing the screen cancels
 * every tab's pending transaction and tells the data source.
 */
public class CoreUIScreen extends ScreenPanel {

	/**
	 * What the core screens were opened with: their data source and the entity the player is
	 * interacting with, if any.
	 */
	public static class CoreUIState {
		private CoreUIData plugin;
		private SectorEntityToken other;

		public CoreUIState(CoreUIData plugin, SectorEntityToken other) {
			this.plugin = plugin;
			this.other = other;
		}

		public CoreUIData getPlugin() {
			return plugin;
		}

		public SectorEntityToken getOther() {
			return other;
		}
	}

	private CoreUIState state;
	private CoreUIData plugin;
	private Map<CoreUITabId, TabPlugin> tabs = new LinkedHashMap<CoreUITabId, TabPlugin>();
	private FleetTabPlugin fleetTab;
	private CoreUITabId current;

	public CoreUIScreen(CoreUIData plugin, SectorEntityToken other) {
		this.plugin = plugin;
		state = new CoreUIState(plugin, other);
	}

	public CoreUIState getState() {
		return state;
	}

	public void addTab(CoreUITabId id, TabPlugin tab) {
		tabs.put(id, tab);
		// The data source is set on add, so a tab has it before any tabOpened.
		tab.setPlugin(plugin);
	}

	public void setFleetTab(FleetTabPlugin tab) {
		fleetTab = tab;
		tab.setPlugin(plugin);
	}

	public TabPlugin getTab(CoreUITabId id) {
		return tabs.get(id);
	}

	public FleetTabPlugin getFleetTab() {
		return fleetTab;
	}

	public CoreUITabId getCurrentTab() {
		return current;
	}

	/** Closes the tab shown and opens the one with the id, if the screen has it. */
	public void showTab(CoreUITabId id) {
		// Showing the current id again does nothing, so the tab is not reopened.
		if (id == current) return;
		closeCurrent();
		// current is set even for an id with no tab. Then nothing is shown, and the next switch
		// closes nothing.
		current = id;
		// FLEET goes to the separate fleet tab when one is set. Otherwise the id is looked up in
		// the map like any other.
		if (id == CoreUITabId.FLEET && fleetTab != null) {
			add(fleetTab);
			fleetTab.tabOpened();
		} else if (tabs.containsKey(id)) {
			add(tabs.get(id));
			tabs.get(id).tabOpened();
		}
	}

	private void closeCurrent() {
		if (current == CoreUITabId.FLEET && fleetTab != null) {
			fleetTab.tabClosed();
			remove(fleetTab);
		} else if (tabs.containsKey(current)) {
			tabs.get(current).tabClosed();
			remove(tabs.get(current));
		}
	}

	/** Closes the screen: what the tabs had under way is called off. */
	public void dismiss() {
		// Every tab's transaction is cancelled, not only the shown one's, before the shown tab is
		// closed.
		for (TabPlugin tab : tabs.values()) tab.cancelTransaction();
		if (fleetTab != null) fleetTab.cancelTransaction();
		closeCurrent();
		// Cleared so that a later showTab with the same id opens that tab again.
		current = null;
		plugin.notifyCoreUIDismissed();
	}
}
