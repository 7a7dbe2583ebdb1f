/*
 * Schedules and runs campaign events: each event type and target pair gets a lazily created
 * EventProbability, and advance takes turns, on a randomized interval measured in days, between
 * reporting warnings for likely events and rolling one pair's chance to start. A started event
 * moves from the probability map into the ongoing list. There advance drives it each frame until
 * it reports done, and then it is cleaned up. Callers can prime an event, which keeps it out of
 * the random start roll, or start one directly without a roll. Both periodic checks walk their own
 * shuffled snapshot of the map's keys, one key per tick, and take a new snapshot once they pass
 * the end.
 */
package com.fs.starfarer.campaign.events;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.events.CampaignEventManagerAPI;
import com.fs.starfarer.api.campaign.events.CampaignEventPlugin;
import com.fs.starfarer.api.campaign.events.CampaignEventTarget;
import com.fs.starfarer.api.campaign.events.EventProbabilityAPI;
import com.fs.starfarer.campaign.BaseLocation;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.CampaignEventSpec;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.util.DoNotObfuscate;
import com.fs.util.container.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampaignEventManager implements DoNotObfuscate, CampaignEventManagerAPI {

	/**
	 * Target period, in days, for visiting each probability entry once; advance divides it by
	 * twice the map size because warning and start checks take turns.
	 */
	public static float EVENT_CHECK_PERIOD = StarfarerSettings.getFloat("eventCheckInterval");
	
	/**
	 * Keyed by event type plus target, so at most one pending probability and plugin exists per
	 * pair; an entry is removed when its event starts, when its probability reaches zero, or when
	 * endEvent gets a plugin that is not ongoing.
	 */
	private Map<Pair<String, CampaignEventTarget>, EventProbability> eventProbabilities = 
		new HashMap<Pair<String, CampaignEventTarget>, EventProbability>();
	
	private List<CampaignEventPlugin> ongoingEvents = new ArrayList<CampaignEventPlugin>();

	private IntervalTracker tracker = new IntervalTracker(1f, 1f);
	
	/**
	 * Deserialization hook that makes sure the warning key snapshot is non-null, since
	 * processNextWarning reads its size without a check.
	 */
	Object readResolve() {
		if (keyListForWarnings == null) {
			keyListForWarnings = new ArrayList<Pair<String,CampaignEventTarget>>();
		}
		return this;
	}
	
	public EventProbabilityAPI getProbability(String eventType, LocationAPI location) {
		return getProbability(eventType, new CampaignEventTarget(location));
	}
	
	public EventProbabilityAPI getProbability(String eventType, SectorEntityToken token) {
		return getProbability(eventType, new CampaignEventTarget(token));
	}
	
	public EventProbabilityAPI getProbability(String eventType, Object targetObject) {
		return getProbability(eventType, new CampaignEventTarget(targetObject));
	}
	
	public EventProbabilityAPI getProbability(String eventType, MarketAPI market) {
		return getProbability(eventType, new CampaignEventTarget(market.getPrimaryEntity()));
	}
	
	/**
	 * Get-or-create: the first lookup for a pair builds an EventProbability at zero, which also
	 * instantiates its plugin, and stores it, so a plain query grows the map and shortens the
	 * check interval.
	 */
	public EventProbabilityAPI getProbability(String eventType, CampaignEventTarget target) {
		Pair<String, CampaignEventTarget> key = new Pair<String, CampaignEventTarget>(eventType, target);
		EventProbability prob = eventProbabilities.get(key);
		if (prob == null) {
			prob = new EventProbability(eventType, target);
			eventProbabilities.put(key, prob);
		}
		return prob;
	}
	
	public void advance(float amount) {
		if (CampaignEngine.getInstance().isPaused()) return;
		
		// Convert frame time to days because the tracker and EVENT_CHECK_PERIOD are measured in
		// days.
		float days = CampaignEngine.getInstance().getClock().convertToDays(amount);
		
		tracker.advance(days);
		if (tracker.intervalElapsed()) {
			// alternate between warning checks and event start checks
			checkWarning = !checkWarning;
			if (checkWarning) {
				processNextWarning();
			} else {
				processNextEventCheck();
			}
			
			// With EVENT_CHECK_PERIOD 10 and 5 entries the interval is 10 / 10 = 1 day, randomized
			// to between 0.5 and 1.5; start checks run every second tick, so each entry is rolled
			// about once per period. An empty map clamps the divisor to 1.
			float interval = EVENT_CHECK_PERIOD / Math.max(1, eventProbabilities.size() * 2f);
			tracker.setInterval(interval * 0.5f, interval * 1.5f);
		}
		
		List<CampaignEventPlugin> toRemove = new ArrayList<CampaignEventPlugin>();
		// Iterate over a copy so that plugins which start or end events inside advance do not
		// change the list being walked; finished plugins are removed afterwards in a second pass.
		List<CampaignEventPlugin> copy = new ArrayList<CampaignEventPlugin>(ongoingEvents);
		for (CampaignEventPlugin plugin : copy) {
			plugin.advance(amount);
			if (plugin.isDone()) {
				toRemove.add(plugin);
			}
		}
		
		for (CampaignEventPlugin plugin : toRemove) {
			plugin.cleanup();
			ongoingEvents.remove(plugin);
		}
	}
	
	/**
	 * An ongoing plugin is cleaned up and dropped from the ongoing list; otherwise it is treated
	 * as pending and its type-target entry is removed from the probability map after cleanup.
	 */
	public void endEvent(CampaignEventPlugin plugin) {
		if (ongoingEvents.contains(plugin)) {
			plugin.cleanup();
			ongoingEvents.remove(plugin);
		} else {
			Pair<String, CampaignEventTarget> key = new Pair<String, CampaignEventTarget>(plugin.getEventType(), plugin.getEventTarget());
			plugin.cleanup();
			eventProbabilities.remove(key);
		}
	}
	
	/**
	 * Shuffled snapshot of probability keys for start checks; it may hold keys already removed
	 * from the map, which the null check in processNextEventCheck skips.
	 */
	private List<Pair<String, CampaignEventTarget>> keyList = new ArrayList<Pair<String, CampaignEventTarget>>();
	private int currIndex = 0;
	private List<Pair<String, CampaignEventTarget>> keyListForWarnings = new ArrayList<Pair<String, CampaignEventTarget>>();
	private int currIndexForWarning = 0;
	/**
	 * Flipped before each periodic tick, so the first tick after construction runs a start check.
	 */
	private boolean checkWarning = true;
	
	/**
	 * Moves to the next key before reading it and rebuilds and reshuffles the snapshot once the
	 * index passes the end; while the map is empty the rebuild happens on every call.
	 */
	private void processNextEventCheck() {
		currIndex++;
		if (currIndex >= keyList.size()) {
			keyList = new ArrayList<Pair<String, CampaignEventTarget>>(eventProbabilities.keySet());
			Collections.shuffle(keyList);
			currIndex = 0;
		}
		
		if (keyList.isEmpty()) return;
		
		EventProbability prob = eventProbabilities.get(keyList.get(currIndex));
		if (prob == null) return;
		
		if (prob.isPrimed()) return;
		
		// Read p before checkProbability, which zeroes or halves the stored value, so the started
		// plugin receives the chance it was actually rolled with.
		float p = prob.getProbability();
		boolean process = prob.checkProbability();
		
		int maxOngoing = SpecStore.getSpec(CampaignEventSpec.class, prob.getEventType()).getMaxOngoing();
		int numOngoing = getNumOngoing(prob.getEventType());
		// A negative max means no limit; for example, max 2 with 2 running blocks a new start even
		// after a successful roll.
		boolean maxedOut = maxOngoing >= 0 && maxOngoing <= numOngoing;
		
		// A successful but blocked roll has already been zeroed by checkProbability, so the else
		// branch discards the entry; a failed roll keeps its entry until halving brings the value
		// to zero.
		if (process && !isOngoing(prob) && !maxedOut) {
			CampaignEventPlugin plugin = prob.getPlugin();
			ongoingEvents.add(plugin);
			
			plugin.setProbability(p);
			plugin.startEvent();
			eventProbabilities.remove(keyList.get(currIndex));
		} else if (prob.getProbability() <= 0) {
			prob.getPlugin().cleanup();
			eventProbabilities.remove(keyList.get(currIndex));
		}
	}
	
	/**
	 * Marks the pair's entry primed, so periodic start rolls skip it, and returns its plugin, or
	 * null when the plugin disallows duplicates and a matching event is running; a null target
	 * becomes a random location token in hyperspace.
	 */
	public CampaignEventPlugin primeEvent(CampaignEventTarget target, String eventType, Object param) {
		if (target == null) {
			BaseLocation.LocationToken token = new BaseLocation.LocationToken(null, (float) Math.random(), (float) Math.random());
			target = new CampaignEventTarget(token);
			target.setLocation(CampaignEngine.getInstance().getHyperspace());
		}
		
		EventProbabilityAPI prob = getProbability(eventType, target);
		if (!prob.getPlugin().allowMultipleOngoingForSameTarget() && isOngoing(prob)) return null;
		if (param != null) prob.getPlugin().setParam(param);
		prob.setPrimed(true);
		
		return prob.getPlugin();
	}
	
	/**
	 * Starts an already built plugin at probability 1 and drops any pending entry for its type and
	 * target, so the periodic check cannot start that entry's plugin as well.
	 */
	public void startEvent(CampaignEventPlugin plugin) {
		ongoingEvents.add(plugin);
		
		Pair<String, CampaignEventTarget> key = new Pair<String, CampaignEventTarget>(
										plugin.getEventType(), plugin.getEventTarget());
		
		eventProbabilities.remove(key);
		plugin.setProbability(1f);
		plugin.startEvent();
	}
	
	/**
	 * Works like primeEvent but starts the plugin at once; the entry is created if absent and then
	 * removed, so the running plugin has no probability entry left.
	 */
	public CampaignEventPlugin startEvent(CampaignEventTarget target, String eventType, Object param) {
		if (target == null) {
			BaseLocation.LocationToken token = new BaseLocation.LocationToken(null, (float) Math.random(), (float) Math.random());
			target = new CampaignEventTarget(token);
			target.setLocation(CampaignEngine.getInstance().getHyperspace());
		}
		
		EventProbabilityAPI prob = getProbability(eventType, target);
		if (!prob.getPlugin().allowMultipleOngoingForSameTarget() && isOngoing(prob)) return null;
		if (param != null) prob.getPlugin().setParam(param);
		ongoingEvents.add(prob.getPlugin());
		
		Pair<String, CampaignEventTarget> key = new Pair<String, CampaignEventTarget>(eventType, target);
		
		eventProbabilities.remove(key);
		prob.getPlugin().setProbability(1f);
		prob.getPlugin().startEvent();
		
		return prob.getPlugin();
	}

	public boolean isOngoing(EventProbabilityAPI prob) {
		if (getOngoingEvent(prob.getEventTarget(), prob.getEventType()) != null) return true;
		return false;
	}

	public boolean isOngoing(CampaignEventTarget target, String eventType) {
		if (getOngoingEvent(target, eventType) != null) return true;
		return false;
	}
	
	public CampaignEventPlugin getOngoingEvent(CampaignEventTarget target, String eventType) {
		// a null target matches any target
		for (CampaignEventPlugin plugin : ongoingEvents) {
			if (target != null && (target == null || !target.equals(plugin.getEventTarget()))) continue;
			if (eventType.equals(plugin.getEventType())) {
				return plugin;
			}
		}
		return null;
	}
	
	/**
	 * Returns the live list rather than a copy.
	 */
	public List<CampaignEventPlugin> getOngoingEvents() {
		return ongoingEvents;
	}
	
	public int getNumOngoing(String eventType) {
		int num = 0;
		for (CampaignEventPlugin plugin : ongoingEvents) {
			if (eventType.equals(plugin.getEventType())) num++;
		}
		return num;
	}
	
	/**
	 * Visits one key per call like processNextEventCheck, but with its own snapshot and index, and
	 * only reports stages without changing probabilities. At 1 or more it reports the likely
	 * stage, above 0.25 the possible stage, otherwise nothing; primed entries are still
	 * considered.
	 */
	private void processNextWarning() {
		
		currIndexForWarning++;
		if (currIndexForWarning >= keyListForWarnings.size()) {
			keyListForWarnings = new ArrayList<Pair<String, CampaignEventTarget>>(eventProbabilities.keySet());
			Collections.shuffle(keyListForWarnings);
			currIndexForWarning = 0;
		}
		
		if (keyListForWarnings.isEmpty()) return;
		
		EventProbability prob = eventProbabilities.get(keyListForWarnings.get(currIndexForWarning));
		if (prob == null) return;
		if (isOngoing(prob)) return;
		
		float p = prob.getProbability();
		if (p >= 1) {
			String stage = prob.getPlugin().getStageIdForLikely();
			CampaignEngine.getInstance().reportEventStage(prob.getPlugin(), stage, prob.getPlugin().getWarningWhenLikelyPriority());
		} else if (p > 0.25f) {
			String stage = prob.getPlugin().getStageIdForPossible();
			CampaignEngine.getInstance().reportEventStage(prob.getPlugin(), stage, prob.getPlugin().getWarningWhenPossiblePriority());
		}
	}
}
