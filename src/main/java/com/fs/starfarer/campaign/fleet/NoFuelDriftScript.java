/*
 * Runs without end while the game is unpaused, doing two jobs on each advance. It first checks the
 * player fleet for cargo, fuel, crew or ship-count overflow and posts a supply-cost warning at
 * most once per 20 units of elapsed amount. It then scans every fleet in hyperspace: a fleet with
 * zero fuel, not mid-transition and not in AI mode is steered toward the nearest usable star or
 * gas-giant jump point, and is sent through it once it is within its own radius. The player gets
 * one out-of-fuel message per episode, tracked by a flag.
 */
package com.fs.starfarer.campaign.fleet;

import com.fs.starfarer.UIColors;
import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.CampaignFleetAPI;
import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.JumpPointAPI;
import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.impl.campaign.intel.MessageIntel;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.campaign.BaseScript;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class NoFuelDriftScript extends BaseScript {

	/**
	 * Set once the out-of-fuel message has been shown; cleared only when the player fleet is seen
	 * in hyperspace with fuel, in transition or in AI mode.
	 */
	protected boolean playerOutOfFuel = false;
	/**
	 * Starts above the 20 threshold so an over-capacity warning can appear on the very first
	 * check.
	 */
	protected float sinceOvercapMessage = 100f;
	
	@Override
	public void advance(float amount) {
		
		printOverCapacityWarning(amount);
		
		LocationAPI loc = Global.getSector().getHyperspace();
		
		for (CampaignFleetAPI fleet : loc.getFleets()) {
			if (fleet.getCargo().getFuel() == 0 && !fleet.isInHyperspaceTransition() && !fleet.isAIMode()) {
				if (fleet.isPlayerFleet()) {
					// The message is posted only on the transition into the out-of-fuel state, not
					// on every frame.
					if (!playerOutOfFuel) {
						MessageIntel present = new MessageIntel("你的舰队燃料已经耗尽，开始朝最近的重力井漂移", UIColors.TEXT_ENEMY);
						Global.getSector().getCampaignUI().addMessage(present);
					}
					playerOutOfFuel = true;
				}
				
				
				JumpPointAPI nearest = findNearestGravityWell(fleet, loc);
				if (nearest != null) {
					// The override is reapplied every frame, so the fleet keeps heading for the
					// well even if other code gives it a new destination.
					fleet.setMoveDestinationOverride(nearest.getLocation().x, nearest.getLocation().y);
					if (Vector2f.sub(fleet.getLocation(), nearest.getLocation(), temp).length() <= fleet.getRadius()) {
						// Picks a destination uniformly at random, e.g. with 3 destinations a roll
						// of 0.7 gives (int)2.1 = 2.
						JumpPointAPI.JumpDestination dest = nearest.getDestinations().get((int)(Math.random() * nearest.getDestinations().size()));
						Global.getSector().doHyperspaceTransition(fleet, nearest, dest);
					}
				}
			} else {
				if (fleet.isPlayerFleet()) {
					playerOutOfFuel = false;
				}
			}
		}
	}
	
	/**
	 * The timer resets only when a message is actually posted, so with no overflow the check runs
	 * every frame until something overflows.
	 */
	protected void printOverCapacityWarning(float amount) {
		sinceOvercapMessage += amount;
		
		CampaignFleetAPI fleet = Global.getSector().getPlayerFleet();
		if (fleet != null && sinceOvercapMessage > 20) {
			CargoAPI cargo = fleet.getCargo();
			
			List<String> exceeded = new ArrayList<String>();
			if (cargo.getSpaceUsed() > cargo.getMaxCapacity()) {
				exceeded.add("货物");
			}
			if (cargo.getFuel() > cargo.getMaxFuel()) {
				exceeded.add("燃料");
			}
			if (cargo.getTotalPersonnel() > cargo.getMaxPersonnel()) {
				exceeded.add("船员");
			}

			if (!exceeded.isEmpty() && cargo.getSupplies() > 0) {
				// The per-day cost is at least 0.1 and at most the
				// maxSuppliesPerDayForOverCapacity setting; e.g. excess costs 0.02 + 0 + 0.03 give
				// 0.1.
				float cost = Math.max(0.1f, fleet.getLogistics().getExcessCargoCapacitySupplyCost() + 
						fleet.getLogistics().getExcessFuelCapacitySupplyCost() +
						fleet.getLogistics().getExcessPersonnelCapacitySupplyCost());
				float max = Global.getSettings().getFloat("maxSuppliesPerDayForOverCapacity");
				if (cost > max) cost = max;
				MessageIntel msg = new MessageIntel("因 " + Misc.getAndJoined(exceeded) + " 超载，每天将消耗额外 "
						+ "{%s} 单位的补给",
						UIColors.TEXT_ENEMY,
						new String [] {"" + Misc.getRoundedValueMaxOneAfterDecimal(cost)},
						new Color[] {UIColors.BUTTON_SHORTCUT});
				Global.getSector().getCampaignUI().addMessage(msg);
				sinceOvercapMessage = 0;
			}
			
			float cost = fleet.getLogistics().getExcessShipsSupplyCost();
			if (cost > 0 && cargo.getSupplies() > 0) {
				cost = Math.max(0.1f, cost);
				int max = Global.getSettings().getMaxShipsInFleet();
				MessageIntel msg = new MessageIntel("舰船数量超额 " + max + " 艘，每天将消耗额外 "
						+ "{%s} 单位的补给",
						UIColors.TEXT_ENEMY,
						new String [] {"" + Misc.getRoundedValueMaxOneAfterDecimal(cost)},
						new Color[] {UIColors.BUTTON_SHORTCUT});
				Global.getSector().getCampaignUI().addMessage(msg);
				sinceOvercapMessage = 0;
			}
		}
	}
	
	
	/**
	 * Scratch vector shared by advance and this method; advance calls this method first and reads
	 * the result afterward, so the reuse does not clash.
	 */
	private Vector2f temp = new Vector2f();
	private JumpPointAPI findNearestGravityWell(CampaignFleetAPI fleet, LocationAPI loc) {
		List jps = loc.getEntities(JumpPointAPI.class);
		
		float distMin = Float.MAX_VALUE;
		JumpPointAPI nearest = null;
		for (Object obj : jps) {
			JumpPointAPI jp = (JumpPointAPI) obj;
			// Skips jump points into abyssal systems, points not anchored to a star or gas giant,
			// and points with no destinations, so the caller can always pick a destination.
			if (jp.getDestinationStarSystem().hasTag("system_abyssal")) continue;
			if (!jp.isStarAnchor() && !jp.isGasGiantAnchor()) continue;
			if (jp.getDestinations().isEmpty()) continue;
			
			float dist = Vector2f.sub(fleet.getLocation(), jp.getLocation(), temp).length();
			if (dist < distMin) {
				distMin = dist;
				nearest = jp;
			}
		}
		return nearest;
	}
	
	@Override
	public boolean isDone() {
		return false;
	}

	@Override
	public boolean runWhilePaused() {
		return false;
	}
	

}
