/*
 * Tracks one fleet member's combat readiness (CR) and hull and armor repair over campaign time.
 * advanceCRAndRepairs is the per-step driver: it refreshes the recovery and decay rates from ship
 * stats, moves CR up toward the maximum or down when over it or short of supplies, applies
 * repairs, and ages two lists of recorded CR changes. CR is stored as a base value, and getCR
 * scales it by crew fraction unless an override is set. Mothballing parks the base CR and restores
 * it on unmothballing, and the static helpers delegate CR effects on ships to the
 * combatReadinessPlugin setting object.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.music.SoundPlayer;
import com.fs.starfarer.hud.panel.TaskScoreSet;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.comm.CommMessageAPI;
import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.RepairTrackerAPI;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.CampaignState;
import com.fs.starfarer.campaign.comms.CommEntry;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class RepairTracker implements DoNotObfuscate, RepairTrackerAPI {

	private static Logger log = Logger.getLogger(RepairTracker.class);
	
	private float cr = 0.5f; // kept as a "base" value, without (optional) crew fraction
	
	private float crPriorToMothballing = 0f;
	
	private FleetMember member;
	/**
	 * Losses from running without supplies, grouped into one event per elapsed day.
	 */
	private List<CREvent> noSuppliesCRLoss = new ArrayList<CREvent>();
	private List<CREvent> recentEvents = new ArrayList<CREvent>();
	/**
	 * Transient rates, recomputed by updateRates at the start of every advanceCRAndRepairs call,
	 * so they read 0 after loading until the first advance.
	 */
	private transient float recoveryRate;
	private transient float decreaseRate;
	
	private transient float crWhenDisabledOrDestroyed = 0f;
	
	private boolean suspendRepairs = false;
	private boolean mothballed = false;
	private transient boolean crashMothballed = false;
	private boolean losingCR = false;

	private transient Float crOverride = null;
	
	public RepairTracker(FleetMember member) {
		this.member = member;
	}
	
	/**
	 * Serialization hook: writeReplace may save this list as null, so it is rebuilt here.
	 */
	Object readResolve() {
		if (noSuppliesCRLoss == null) noSuppliesCRLoss = new ArrayList<CREvent>();
		return this;
	}
	
	/**
	 * Empty lists are saved as null, and recent events are dropped for members of non-player
	 * fleets; the lazy getters recreate them as needed.
	 */
	Object writeReplace() {
		if (noSuppliesCRLoss != null && noSuppliesCRLoss.isEmpty()) noSuppliesCRLoss = null;
		
		if (recentEvents != null && member.getFleetData() != null && member.getFleetData().getFleet() != null && !member.getFleetData().getFleet().isPlayerFleet()) {
			recentEvents = null;
		}
		
		if (recentEvents != null && recentEvents.isEmpty()) recentEvents = null;
		return this;
	}
	
	public float getCrWhenDisabledOrDestroyed() {
		return crWhenDisabledOrDestroyed;
	}

	public void setCrWhenDisabledOrDestroyed(float crWhenDisabledOrDestroyed) {
		this.crWhenDisabledOrDestroyed = crWhenDisabledOrDestroyed;
	}

	/**
	 * Percent per day becomes a fraction; decay is half the unmodified base rate, e.g. base 5 and
	 * modified 8 give recovery 0.08 and decrease 0.025.
	 */
	public void updateRates() {
		recoveryRate = member.getStats().getBaseCRRecoveryRatePercentPerDay().getModifiedValue() * 0.01f;
		decreaseRate = member.getStats().getBaseCRRecoveryRatePercentPerDay().getBaseValue() * 0.01f * 0.5f;
	}
	
	public float getRecoveryRate() {
		return recoveryRate;
	}
	
	public float getDecreaseRate() {
		if (getBaseCR() <= 0) return 0;
		return decreaseRate;
	}
	
	public boolean suspendAndFighter() {
		if (member.isFighterWing() && isSuspendRepairs()) return true;
			
		return false;
	}
	
	/**
	 * E.g. max 0.7, cr 0.4 and recovery 0.08 give 3.75 days; uses the rate from the last
	 * updateRates call.
	 */
	public float getDaysToRecoverFullCR() {
		float diff = getMaxCR() - cr;
		if (diff <= 0) return 0;
		if (recoveryRate <= 0) return 0;
		return diff / recoveryRate;
	}
	
	public boolean isLosingCR() {
		return losingCR;
	}

	public void advanceCRAndRepairs(float days, boolean withSupplies) {
		if (member.getFleetData() == null) return;
		
		float maxCR = getMaxCR();
		
		// Any real passage of time discards the saved pre-mothball CR and the crash-mothball flag.
		if (days > 0) {
			crPriorToMothballing = 0;
			crashMothballed = false;
		}
		
		updateRates();
		
		if (!member.isMothballed()) {	// skip the block below if the ship is mothballed; no cr gain or loss then
			
			float crScale = 1f;
			if (crScale <= 0) crScale = 0.01f;
			
			// CR falls when it is above the maximum or when there are no supplies, even if it is
			// already below the maximum.
			if (cr * crScale > maxCR || !withSupplies) {
				// lose cr when it's more than allowed or there are no supplies
				float loss = decreaseRate * days;
				cr -= loss;
				
				if (!withSupplies) {
					CREvent event = null;
					if (!getNoSuppliesCRLoss().isEmpty()) {
						event = getNoSuppliesCRLoss().get(getNoSuppliesCRLoss().size() - 1);
					}
					// Losses keep adding to the latest event until it has aged a full day, then a
					// new one is started.
					if (event == null || event.elapsed >= 1) {
						event = new CREvent(0, "缺乏补给维护");
						getNoSuppliesCRLoss().add(event);
					}
					// Records only the loss that actually happened above zero: cr 0.01 and loss
					// 0.025 give cr -0.015, so the event drops by 0.01.
					event.crAmount -= loss + Math.min(0, cr);
				}
				
				// if the commander is an AI core, don't lose CR unless it's beyond the max
				boolean disallowCRDecreases = days > 0 && member.getCaptain() != null && member.getCaptain().isAICore();
				// With an AI-core captain and days > 0, CR does not decay below the lower of its
				// prior value and the max.
				if (disallowCRDecreases && cr * crScale < maxCR) {
					// Undoes the loss but never raises CR above the maximum, e.g. cr 0.5, max 0.7
					// and no supplies keep 0.5.
					cr = Math.min(cr + loss, maxCR / crScale);
				}
				// With supplies, decay from above the maximum stops at the maximum: cr 0.75, max
				// 0.7 and loss 0.1 give 0.65, then 0.7.
				if (cr * crScale < maxCR && withSupplies) {
					cr = maxCR / crScale;
				}
				losingCR = true;
			} else if (cr * crScale < maxCR && withSupplies && !member.isSuspendRepairs()) {
				// gain up to max
				cr += recoveryRate * days;
				if (cr * crScale > maxCR) {
					cr = maxCR / crScale;
				}
				losingCR = false;
			} else {
				losingCR = false;
			}
			
			if (cr < 0) cr = 0f;
			if (cr > 1) cr = 1f;
		} // end if (!member.isMothballed())...
		
		
		// Repairs run even for mothballed ships, but only with supplies.
		if (withSupplies && member.needsRepairs() && member.canBeRepaired()) {
			float days2Repair = days * getRepairRatePerDay();
			performRepairsFraction(days2Repair);
		}
		
		// Events are aged and dropped once expired; the iterator's remove keeps the loop valid
		// while deleting.
		Iterator<CREvent> iter = getRecentEvents().iterator();
		while (iter.hasNext()) {
			CREvent event = iter.next();
			event.advance(days);
			if (event.isExpired()) iter.remove();
		}
		
		iter = getNoSuppliesCRLoss().iterator();
		while (iter.hasNext()) {
			CREvent event = iter.next();
			event.advance(days);
			if (event.isExpired()) iter.remove();
		}
	}
	
	
	private List<CREvent> getNoSuppliesCRLoss() {
		if (noSuppliesCRLoss == null) noSuppliesCRLoss = new ArrayList<CREvent>();
		return noSuppliesCRLoss;
	}

	/**
	 * Percent per day to a fraction, times the commander's multiplier, times crew fraction; e.g.
	 * 20, 1.5 and 0.5 give 0.15. The 0.0001 floor keeps the remaining-time division finite.
	 */
	public float getRepairRatePerDay() {
		float repairRatePercentPerDay = member.getStats().getRepairRatePercentPerDay().getModifiedValue();
		repairRatePercentPerDay /= 100f;
		if (member.getFleetCommander() != null) {
			repairRatePercentPerDay *= member.getFleetCommander().getStats().getRepairRateMult().getModifiedValue();
		}
		float effective = repairRatePercentPerDay * member.getCrewFraction();
		if (effective < 0.0001f) effective = 0.0001f;
		return effective;
	}
	
	/**
	 * Same as getRepairRatePerDay but without crew scaling or the floor.
	 */
	public float getRepairRatePerDayAtFullCrew() {
		float repairRatePercentPerDay = member.getStats().getRepairRatePercentPerDay().getModifiedValue();
		repairRatePercentPerDay /= 100f;
		if (member.getFleetCommander() != null) {
			repairRatePercentPerDay *= member.getFleetCommander().getStats().getRepairRateMult().getModifiedValue();
		}
		return repairRatePercentPerDay;
	}
	
	
	@Override
	public float getMaxCR() {
		return Math.max(0, Math.min(1, member.getStats().getMaxCombatReadiness().getModifiedValue()));
	}
	
	
	/**
	 * Rounded supplies for the current base CR plus the unmodified deployment cost, at least 1;
	 * e.g. 0.5 per percent at CR 0.6 gives 30, plus cost 10 gives 40.
	 */
	public float getSuppliesFromScuttling() {
		float supplies = member.getSuppliesPerPercentCR();
		supplies = Math.round(supplies * getBaseCR() * 100);
		supplies = Math.max(member.getUnmodifiedDeploymentPointsCost() + supplies, 1);
		return supplies;
	}
	
	public float getFuelFromScuttling() {
		return Math.max(getSuppliesFromScuttling(), 1);
	}
	
	public float getHeavyMachineryFromScuttling() {
		return Math.max(getSuppliesFromScuttling() * 0.25f, 1);
	}
	
	
	
	// doesn't check id to make sure it's of the same category!
	public void applyCREvent(float amount, String id, String text) {
		CREvent event = null;
		// A matching event is moved to the end of the list; the break right after the change ends
		// the loop before the iterator is used again.
		for (CREvent curr : getRecentEvents()) {
			if (curr.id != null && curr.id.equals(id)) {
				getRecentEvents().remove(curr);
				getRecentEvents().add(curr);
				event = curr;
				break;
			}
		}
		if (event == null) {
			event = new CREvent(0, text);
			event.id = id;
			getRecentEvents().add(event);
		}
		event.crAmount += amount;
		
		// Resetting elapsed keeps a repeatedly hit event from expiring.
		event.elapsed = 0;
		
		cr += amount;
		if (cr < 0) cr = 0;
		if (cr > 1) cr = 1;
	}
	
	public void applyCREvent(float amount, String text) {
		CREvent event = new CREvent(amount, text);
		getRecentEvents().add(event);
		cr += amount;
		if (cr < 0) cr = 0;
		if (cr > 1) cr = 1;
	}
	
	@Override
	public float getCR() {
		// The override replaces the crew-scaled value entirely.
		if (crOverride != null) return crOverride;
		return cr * member.getCrewFraction();
	}
	
	public float getBaseCR() {
		return cr;
	}

	public Float getCROverride() {
		return crOverride;
	}

	public void setCROverride(Float crOverride) {
		this.crOverride = crOverride;
	}

	@Override
	public void setCR(float cr) {
		this.cr = cr;
	}

	public FleetMember getMember() {
		return member;
	}
	

	@Override
	public List<CREvent> getRecentEvents() {
		if (recentEvents == null) recentEvents = new ArrayList<CREvent>();
		return recentEvents;
	}
	
	/**
	 * Combines all no-supply events into a new one using the first event's text; returns null
	 * unless the net change is a loss.
	 */
	public CREvent getNoSupplyCRLossEvent() {
		if (getNoSuppliesCRLoss().isEmpty()) return null;
		
		CREvent event = new CREvent(0, getNoSuppliesCRLoss().get(0).text);
		for (CREvent curr : getNoSuppliesCRLoss()) {
			event.crAmount += curr.crAmount;
		}
		if (event.crAmount >= 0) return null;
		return event;
	}

	public static void applyCRToStats(float cr, MutableShipStatsAPI stats, ShipAPI.HullSize hullSize) {
		// The plugin is looked up from settings on every call.
		CombatReadinessPlugin plugin = (CombatReadinessPlugin) StarfarerSettings.getSettingObject("combatReadinessPlugin");
		plugin.applyCRToStats(cr, stats, hullSize);
	}
	public static void applyCRToShip(float cr, Ship ship) {
		CombatReadinessPlugin plugin = (CombatReadinessPlugin) StarfarerSettings.getSettingObject("combatReadinessPlugin");
		plugin.applyCRToShip(cr, ship);
	}
	public static List<TaskScoreSet.Item> getCRStatusDataForShip(Ship ship) {
		CombatReadinessPlugin plugin = (CombatReadinessPlugin) StarfarerSettings.getSettingObject("combatReadinessPlugin");
		List<TaskScoreSet.Item> items = new ArrayList<TaskScoreSet.Item>();
		List<CombatReadinessPlugin.CRStatusItemData> data = plugin.getCRStatusDataForShip(ship);
		for (CombatReadinessPlugin.CRStatusItemData curr : data) {
			items.add(new TaskScoreSet.Item(curr.getIdToken(), curr.getIconName(), curr.getTitle(), curr.getText(), curr.isDebuff()));
		}
		return items;
	}

	public boolean isSuspendRepairs() {
		return suspendRepairs;
	}
	
	public void setSuspendRepairs(boolean suspendRepairs) {
		this.suspendRepairs = suspendRepairs;
	}

	public void performRepairsFraction(float repairBasis) {
		FleetMemberStatus status = member.getStatus();
		
		if (status.needsRepairs()) {
			status.repairFraction(repairBasis);
			
			// The message appears only for player fleet members, and only on the call where
			// repairs finish.
			if (member.getFleetData() == CampaignEngine.getInstance().getPlayerFleet().getFleetData() &&
					!member.getStatus().needsRepairs()) {
				showRepairsCompleteMessage();
			}
		}
	}
	
	public void showRepairsCompleteMessage() {
		String key = "repairs_finished";
		boolean inserted = false;
		
		if (Global.getSector().getCampaignUI() instanceof CampaignState) {
			List<CommEntry> messages = ((CampaignState)Global.getSector().getCampaignUI()).getMessageList().getMessages();
			
			// Each existing message whose extra starts with the key has its count bumped, e.g.
			// "repairs_finished:2" becomes 3, and is redisplayed as new; parse or UI errors are
			// logged and skipped.
			for (CommEntry entry : messages) {
				if (entry.getIntel() instanceof MessageIntel) {
					MessageIntel intel = (MessageIntel) entry.getIntel();
					if (intel.getExtra() != null && intel.getExtra().startsWith(key)) {
						try {
							int count = Integer.parseInt(intel.getExtra().split(":")[1]);
							count++;
							intel.setExtra(key + ":" + count);
							intel.clearLines();
							intel.addLine("修理完毕 (共 " + count + " 艘舰船) ", Misc.getBasePlayerColor(),
									new String [] {"" + count},
									new Color[] {Misc.getHighlightColor()});
							entry.setCustom(member);
							entry.recreate();
							entry.setElapsed(0);
							entry.getFader().forceIn();
							inserted = true;
							
							String sound = intel.getCommMessageSound();
							if (sound != null) {
								SoundPlayer.playSound(sound, 1f, 1f);
							}
						} catch (Throwable t) {
							log.error(t.getMessage(), t);
						}
					}
				}
			}
		}
		
		// With no message to update, a new one is posted with count 1 that opens the refit tab for
		// this member when clicked.
		if (!inserted) {
			MessageIntel intel = new MessageIntel(member.getShipName() + " - 修理完毕", Misc.getBasePlayerColor());
			intel.setExtra(key + ":1");
			intel.setIcon(Global.getSettings().getSpriteName("intel", "repairs_finished"));
			Global.getSector().getCampaignUI().addMessage(intel, CommMessageAPI.MessageClickAction.REFIT_TAB, member);
		}
	}
	
	
	public float getRemainingRepairTime() {
		float hull = member.getStatus().getHullFraction();
		float armor = member.getStatus().computeAverageArmorFraction();
		float max = 1f;
		// Uses the worse of hull and armor: hull 0.8 and armor 0.6 give 0.4, or about 2.7 days at
		// 0.15 per day.
		float bothAverage = (max - Math.min(armor, hull));
		
		float repairBasis = bothAverage;
		float repairRatePerDayScaled = getRepairRatePerDay();
		return repairBasis / repairRatePerDayScaled;
	}
	
	public float getRemainingRepairTimeAtFullCrew() {
		float hull = member.getStatus().getHullFraction();
		float armor = member.getStatus().computeAverageArmorFraction();
		float max = 1f;
		float bothAverage = (max - Math.min(armor, hull));
		
		float repairBasis = bothAverage;
		float repairRatePerDayScaled = getRepairRatePerDayAtFullCrew();
		return repairBasis / repairRatePerDayScaled;
	}
	
	public float getRemainingRepairAndRecoveryTime() {
		float repair = getRemainingRepairTime();
		float cr = getDaysToRecoverFullCR();
		// Both repair and CR recovery advance in the same advanceCRAndRepairs call, so the longer
		// of the two decides the total.
		return Math.max(repair, cr);
	}
	
	
	public float getRecoveryTimeForCRFraction(float fraction) {
		if (fraction <= 0) return 0;
		if (recoveryRate <= 0) return 0;
		return fraction / recoveryRate;
	}
	



	public float getRemainingRepairAndRecoveryTimeIgnoringLR() {
		// The result is capped at 1000 days.
		float lifespanDays = 1000;
		
		float repair = Math.max(getRemainingRepairTimeAtFullCrew(), getDaysToRecoverFullCR());
		
		if (lifespanDays < repair) {
			repair = lifespanDays;
		}
		
		return repair;
	}



	public float computeRepairednessFraction() {
		return Math.min(member.getStatus().getHullFraction(),
						member.getStatus().computeAverageArmorFraction());
	}
	
	
	@Override
	public boolean isMothballed() {
		return mothballed;
	}
	public void setMothballed(boolean mothballed) {
		// XOR is true only when the state actually changes, so repeating the same value does
		// nothing.
		boolean change = this.mothballed ^ mothballed;
		this.mothballed = mothballed;
		
		if (change) {
			if (this.mothballed) {
				crPriorToMothballing = this.cr;
				cr = 0;
			} else {
				// Because any advance with days > 0 zeroes the saved value, unmothballing after
				// time has passed sets cr to 0.
				cr = crPriorToMothballing;
			}
			
			// Stats are refreshed and the fleet is marked for sync so the new CR takes effect.
			member.updateStats();
			if (member.getFleetData() != null) member.getFleetData().setSyncNeeded();
		}
	}
	public float getCRPriorToMothballing() {
		return crPriorToMothballing;
	}
	public void setCRPriorToMothballing(float crPriorToMothballing) {
		this.crPriorToMothballing = crPriorToMothballing;
	}

	public boolean isCrashMothballed() {
		return crashMothballed;
	}

	@Override
	public void setCrashMothballed(boolean crashMothballed) {
		this.crashMothballed = crashMothballed;
	}
	
	


}
