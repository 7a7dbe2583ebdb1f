/*
 * Holds two repositories of intel plugins, a queue of pending entries and the set already visible
 * to the player, and moves entries from the first to the second. On each unpaused frame with a
 * player fleet, advance asks every queued plugin whether it can become visible, given whether the
 * player is near a working comm relay. It adds those plugins through addIntel, drops them from the
 * queue, and then removes any plugin in either repository that asks to be removed.
 * findNearestCommRelayToReceive decides relay reach, using light-year distances in hyperspace or
 * raw distances inside a location. sortIntel orders lists for display by tier, sort string and
 * visibility timestamp.
 */
package com.fs.starfarer.campaign.comms.v2;

import com.fs.starfarer.music.SoundPlayer;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.StarSystemAPI;
import com.fs.starfarer.api.campaign.TextPanelAPI;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;
import com.fs.starfarer.api.campaign.comm.IntelManagerAPI;
import com.fs.starfarer.api.impl.campaign.intel.NewMessagesIntel;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.prototype.Utils;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.ui.newui.TextPanelImpl;
import com.fs.util.DoNotObfuscate;
import com.fs.util.container.repo.ObjectRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.lwjgl.util.vector.Vector2f;

/**
 * Tracks the intel visible to the player and the intel queued until it can be made visible,
 * e.g. once the player is within range of a functional comm relay.
 */
public class IntelManager implements IntelManagerAPI, DoNotObfuscate {

	/**
	 * Light-year reach of a functional relay in hyperspace; it is compared with hyperspace
	 * distances divided by units per light year.
	 */
	public static final float MAX_RELAY_RANGE_IN_HYPER_IN_LY = StarfarerSettings.getFloat("maxRelayRangeInHyperspace");
	/**
	 * Light-year radius around a star system's location within which that system's functional
	 * relays count.
	 */
	public static final float MAX_RANGE_AROUND_SYSTEM = StarfarerSettings.getFloat("commRelayRangeAroundSystem");
	
	public static final float ADD_INTERVAL_DAYS = 0.1f;
	
	/**
	 * Runs on deserialization: a saved state lacking the visible repository gets an empty one, so
	 * later calls do not dereference null.
	 */
	protected Object readResolve() {
		if (intel == null) intel = new ObjectRepository();
		return this;
	}
	
	public void advance(float amount) {

		CampaignEngine engine = CampaignEngine.getInstance();

		if (engine.isPaused()) return;
		
		if (engine.getPlayerFleet() == null) return;
		
		// Computed once per frame, so every queued plugin is given the same answer.
		boolean inRange = isPlayerInRangeOfCommRelay();

		
		List<IntelInfoPlugin> toAdd = new ArrayList<IntelInfoPlugin>();
		
		// Iterates over a copy of the queue. Entries already visible are skipped, and
		// forceAddNextFrame lets a plugin bypass canMakeVisibleToPlayer.
		for (IntelInfoPlugin info : new ArrayList<IntelInfoPlugin>(getCommQueueInternal())) {
			boolean canMake = info.canMakeVisibleToPlayer(inRange);
			if ((canMake || info.forceAddNextFrame()) && !intel.contains(info)) {
				toAdd.add(info);
			}
		}
		
		if (!toAdd.isEmpty()) {
			// beyond this many new entries, the rest are added silently and summarized in one message
			int undisplayedLimit = 3;
			// Collapsing needs five or more entries. With 4 entries, 4 > 3 + 1 is false and all
			// four are announced. With 6, the first three are announced and the other three are
			// added silently.
			boolean shouldCollapse = toAdd.size() > undisplayedLimit + 1;
			// Offset added to each new plugin's visible timestamp in addIntel; reset before the
			// batch.
			addToTimestamp = 0;
			
			for (int i = 0; i < toAdd.size(); i++) {
				IntelInfoPlugin entry = toAdd.get(i);
				boolean silent = i >= undisplayedLimit && shouldCollapse;
				
				addIntel(entry, silent);
				// Clears the force flag so a later frame does not add the plugin again on that
				// flag alone.
				entry.setForceAddNextFrame(false);
				
				while (commQueue.remove(entry));
			}

			if (shouldCollapse) {
				// The summary counts only the silent entries, e.g. 6 - 3 = 3.
				NewMessagesIntel m = new NewMessagesIntel(toAdd.size() - undisplayedLimit);
				CampaignEngine.getInstance().getCampaignUI().addMessage(m, CommMessageAPI.MessageClickAction.INTEL_TAB, "New");
			}
		}
		
		// Runs on every unpaused frame even when nothing was added, pruning both repositories.
		removeAllThatShouldBeRemoved();
	}


	/**
	 * Empties both repositories without calling reportRemovedIntel on any plugin.
	 */
	public void clear() {
		commQueue.clear();
		intel.clear();
	}
	
	/**
	 * Visible plugins are notified first, then queued ones. Copies keep each loop steady if a
	 * callback changes a repository.
	 */
	public void notifyPlayerAboutToOpenIntelScreen() {
		for (IntelInfoPlugin intel : new ArrayList<IntelInfoPlugin>(getIntel())) {
			intel.notifyPlayerAboutToOpenIntelScreen();
		}

		for (IntelInfoPlugin intel : new ArrayList<IntelInfoPlugin>(getCommQueueInternal())) {
			intel.notifyPlayerAboutToOpenIntelScreen();
		}
	}
	/**
	 * Iterates over copies because removeIntel changes the repositories. A plugin in both lists is
	 * removed from both by the first pass, so the second pass's call finds nothing and does not
	 * report it again.
	 */
	public void removeAllThatShouldBeRemoved() {
		for (IntelInfoPlugin existing : new ArrayList<IntelInfoPlugin>(getIntel())) {
			if (existing.shouldRemoveIntel()) {
				removeIntel(existing);
			}
		}
		for (IntelInfoPlugin existing : new ArrayList<IntelInfoPlugin>(getCommQueueInternal())) {
			if (existing.shouldRemoveIntel()) {
				removeIntel(existing);
			}
		}
	}



	public boolean hasIntelOfClass(Class<?> clazz) {
		return !intel.getList(clazz).isEmpty(); 
	}
	public boolean hasIntel(IntelInfoPlugin plugin) {
		return intel.contains(plugin);
	}

	/**
	 * Matches by identity, not equals.
	 */
	public boolean hasIntelQueued(IntelInfoPlugin plugin) {
		for (IntelInfoPlugin p : getCommQueueInternal()) {
			if (p == plugin) return true;
		}
		return false;
	}

	public ObjectRepository getRepo() {
		return intel;
	}

	public List<IntelInfoPlugin> getIntel() {
		return getIntel(IntelInfoPlugin.class);
	}
	@Override
	public List<IntelInfoPlugin> getIntel(Class c) {
		return intel.getList(c);
	}

	/**
	 * Returns null when nothing of class c is visible, otherwise the repository's first listed
	 * entry.
	 */
	public IntelInfoPlugin getFirstIntel(Class c) {
		List list = intel.getList(c);
		if (list.isEmpty()) return null;
		return (IntelInfoPlugin) list.get(0);
	}




	/**
	 * Removes only the first identical entry and returns at once; the result tells whether one was
	 * found.
	 */
	public boolean unqueueIntel(IntelInfoPlugin intel) {
		for (IntelInfoPlugin p : getCommQueueInternal()) {
			if (p == intel) {
				commQueue.remove(p);
				return true;
			}
		}
		return false;
	}

	public void queueIntel(IntelInfoPlugin plugin) {
		queueIntel(plugin, Float.MAX_VALUE);
	}

	/**
	 * An identical entry already queued is removed first, so the plugin is then added back only
	 * once.
	 */
	public void queueIntel(IntelInfoPlugin plugin, float receivalDelayDays) {
		for (IntelInfoPlugin p : getCommQueueInternal()) {
			if (p == plugin) {
				commQueue.remove(p);
				break;
			}
		}
		commQueue.add(plugin);
	}
	
	@Override
	public void addIntel(IntelInfoPlugin plugin) {
		addIntel(plugin, false);
	}

	public void addIntel(IntelInfoPlugin plugin, boolean silent) {
		addIntel(plugin, silent, null);
	}
	/**
	 * Not saved with the object, so it is zero after loading.
	 */
	private transient long addToTimestamp = 0;

	@Override
	public void addIntel(IntelInfoPlugin plugin, boolean silent, TextPanelAPI textPanel) {
		// Ended plugins are not added.
		if (plugin != null && plugin.isEnded()) return;
		
		// Adding an already visible plugin does nothing, so its timestamp, report and message are
		// not repeated.
		if (!intel.contains(plugin)) {
			plugin.setPlayerVisibleTimestamp(Global.getSector().getClock().getTimestamp() + addToTimestamp);

			intel.add(plugin);
			plugin.reportMadeVisibleToPlayer();
			
			if (!silent) {
				// Without a text panel, a campaign message appears only if the plugin asks for
				// one. With a panel, the intel is drawn into it instead.
				if (textPanel == null && plugin.autoAddCampaignMessage()) {
					CampaignEngine.getInstance().getCampaignUI().addMessage(plugin, CommMessageAPI.MessageClickAction.INTEL_TAB, plugin);
				} else if (textPanel != null) {
					addIntelToTextPanel(plugin, textPanel);
				}
			}
		}
	}
	
	public void addIntelToTextPanel(IntelInfoPlugin plugin, TextPanelAPI textPanel) {
		java.lang.String sound = plugin.getCommMessageSound();
		if (sound != null) {
			float pitch = 1f;
			float volume = 1f;
			// At an abyssal depth of 1 or more, the sound plays at half pitch and 0.9 volume.
			float depth = Misc.getAbyssalDepthOfPlayer();
			if (depth >= 1) {
				pitch = 0.5f;
				volume = 0.9f;
			}
			SoundPlayer.playSound(sound, volume, pitch);
		}
		
		float width = 350f;
		if (textPanel instanceof TextPanelImpl) {
			TextPanelImpl dis = (TextPanelImpl) textPanel;
			// Uses the panel width less 20, but never below 350; e.g. a 300-wide panel still gets
			// 350.
			width = Math.max(350f, dis.getWidth() - 20f);		
		}
		
		IntelMessagePanel box = new IntelMessagePanel(plugin, null, width);
		textPanel.beginTooltip().addCustom(box, 0f);
		textPanel.addTooltip();
	}
	
	@Override
	public void removeIntel(IntelInfoPlugin plugin) {
		// The non-short-circuit | makes both repositories get cleared. The report fires if either
		// removal succeeded.
		if (intel.remove(plugin) | unqueueIntel(plugin)) {
			plugin.reportRemovedIntel();
		}
	}
	
	
	/**
	 * Queued entries are counted with the same class filter.
	 */
	public int getIntelCount(Class c, boolean includeQueued) {
		int count = getIntel(c).size();
		if (includeQueued) {
			count += getCommQueue(c).size();
		}
		return count;
	}

	
	private ObjectRepository commQueue = new ObjectRepository();

	private ObjectRepository intel = new ObjectRepository();

	public ObjectRepository getCommQueueRepo() {
		return commQueue;
	}
	public List<IntelInfoPlugin> getCommQueueInternal() {
		return commQueue.getList(IntelInfoPlugin.class);
	}
	public List<IntelInfoPlugin> getCommQueue() {
		return getCommQueue(IntelInfoPlugin.class);
	}
	public List<IntelInfoPlugin> getCommQueue(Class c) {
		return commQueue.getList(c);
	}

	@Override
	public boolean isPlayerInRangeOfCommRelay() {
		return findNearestCommRelayToReceive(Global.getSector().getPlayerFleet()) != null;
	}
	
	/**
	 * Returns the closest functional relay within reach, or null when there is none or the token
	 * is null.
	 */
	private SectorEntityToken findNearestCommRelayToReceive(SectorEntityToken planetaryData) {
		if (planetaryData == null) return null;
		
		Vector2f loc = planetaryData.getLocationInHyperspace();
		// Units per light year; hyperspace distances are divided by it to compare with the
		// light-year limits.
		float dist = StarfarerSettings.getUnitsPerLightYear();
		
		List<SectorEntityToken> relays = null;
		SectorEntityToken closestRelay = null;
		float closestDist = Float.MAX_VALUE;
		
		if (planetaryData.isInHyperspace()) {
			relays = CampaignEngine.getInstance().getHyperspace().getEntitiesWithTag("comm_relay");
			for (SectorEntityToken relay : relays) {
				
				// Relays whose memory flags them non-functional never count.
				if (relay.getMemoryWithoutUpdate().getBoolean("$objectiveNonFunctional")) continue;
				
				float dist2 = Utils.getDistance(relay.getLocationInHyperspace(), loc) / dist;
				if (dist2 < closestDist && dist2 <= MAX_RELAY_RANGE_IN_HYPER_IN_LY) {
					closestDist = dist2;
					closestRelay = relay;
				}
			}
			
			// Star systems are candidates too. Their relays count when the fleet is within
			// MAX_RANGE_AROUND_SYSTEM of the system's location, and the distance compared is to
			// the system, not to the relay.
			for (StarSystemAPI system : CampaignEngine.getInstance().getStarSystems()) {
				float dist2 = Utils.getDistance(system.getLocation(), loc) / dist;
				if (dist2 > MAX_RANGE_AROUND_SYSTEM) {
					continue;
				}
				
				List<SectorEntityToken> list = new ArrayList<SectorEntityToken>(system.getEntitiesWithTag("comm_relay"));
				
				for (Iterator<SectorEntityToken> iter = list.iterator(); iter.hasNext(); ) {
					SectorEntityToken relay = iter.next();
					if (relay.getMemoryWithoutUpdate().getBoolean("$objectiveNonFunctional")) {
						iter.remove();
					}
				}
				if (!list.isEmpty()) {
					Vector2f loc2 = system.getLocation();
					if (dist2 < closestDist && dist2 <= MAX_RANGE_AROUND_SYSTEM) {
						closestDist = dist2;
						// All working relays in the system share the system's distance, so one is
						// picked at random.
						int index = new Random().nextInt(list.size());
						closestRelay = list.get(index);
					}
				}
			}
		} else {
			// Outside hyperspace, only relays in the same location count, with no range limit and
			// raw distances.
			relays = planetaryData.getContainingLocation().getEntitiesWithTag("comm_relay");
			for (SectorEntityToken relay : relays) {
				
				if (relay.getMemoryWithoutUpdate().getBoolean("$objectiveNonFunctional")) continue;
				
				float dist2 = Utils.getDistance(planetaryData.getLocation(), relay.getLocation());
				if (dist2 < closestDist) {
					closestDist = dist2;
					closestRelay = relay;
				}
			}
		}
		return closestRelay;
	}


	/**
	 * Sorts in place: lower tier ordinal first; then entries with a sort string come before those
	 * without, ordered by compareTo.
	 */
	public void sortIntel(List<IntelInfoPlugin> list) {
		// Snapshot of the incoming order, used only to break full ties.
		final ArrayList<IntelInfoPlugin> original = new ArrayList<IntelInfoPlugin>(list);
		Collections.sort(list, new Comparator<IntelInfoPlugin>() {
			@Override
			public int compare(IntelInfoPlugin o1, IntelInfoPlugin o2) {
				int t1 = o1.getSortTier().ordinal();
				int t2 = o2.getSortTier().ordinal();
				
				if (t1 != t2) return t1 - t2;
				
				java.lang.String s1 = o1.getSortString();
				java.lang.String s2 = o2.getSortString();
				if (s1 != null && s2 == null) return -1;
				if (s1 == null && s2 != null) return 1;
				if (s1 != null && s2 != null) {
					int d = s1.compareTo(s2);
					if (d != 0) return d;
				}
					
				// newest first; ties keep the reverse of their original order
				Long ts1 = o1.getPlayerVisibleTimestamp();
				Long ts2 = o2.getPlayerVisibleTimestamp();
				// Missing timestamps are treated as 0, so they sort after positive ones.
				if (ts1 == null) ts1 = 0l;
				if (ts2 == null) ts2 = 0l;
				// For example, ts1 = 5 and ts2 = 9 give +1, so o2 sorts first.
				int signum = (int) Math.signum(ts2 - ts1);
				if (signum == 0) {
					signum = (int) Math.signum(original.indexOf(o2) - original.indexOf(o1)); 
				}
				return signum;
			}
		});
	}
}
