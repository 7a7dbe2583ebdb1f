/*
 * Runs one side's fleet-level combat AI. The constructor finds the opposing fleet manager and
 * picks a strategy from the two sides' goals. If this side is escaping it uses an escape strategy,
 * if the enemy is escaping a pursuit strategy, and otherwise a standard strategy with three review
 * timers. Each frame, advance either hands the whole step to the escape or pursuit strategy, or
 * advances the standard strategy and, unless orders are suppressed, runs the target, flank and
 * deployment reviews on their own timers. In ally mode, preCombat sets the flag that makes advance
 * do nothing when no ally reserves exist.
 */
package com.fs.starfarer.combat.ai.admiral;

import com.fs.starfarer.api.combat.AdmiralAIConfig;
import com.fs.starfarer.api.combat.AdmiralAIPlugin;
import com.fs.starfarer.api.fleet.FleetGoal;
import com.fs.starfarer.campaign.fleet.FleetMember;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.ai.AI;
import com.fs.starfarer.util.IntervalTracker;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdmiralAI implements AI, AdmiralAIPlugin {

	private CombatFleetManager fleetManager;
	private CombatFleetManager enemyManager;
	
	/**
	 * These timers serve only the standard strategy's periodic reviews; they stay null when an
	 * escape or pursuit strategy is chosen.
	 */
	private IntervalTracker tracker1;
	private IntervalTracker tracker2;
	private IntervalTracker tracker3;	
	
	/**
	 * The constructor sets exactly one of these: strategy for the standard case, strategyV2 for
	 * escape or pursuit.
	 */
	private AdmiralStrategy strategy;
	private AdmiralStrategy strategyV2;
	private final boolean allyMode;
	/**
	 * Only preCombat sets this, and only in ally mode; once true, advance returns immediately
	 * every frame.
	 */
	private boolean noAllies;
	
	private boolean noOrders = false;
	
	private AdmiralAIConfig config = new AdmiralAIConfig();
	
	private AdmiralPluginDelegate delegate;
	
	public AdmiralAI(CombatFleetManager fleetManager, boolean allyMode) {
		this.fleetManager = fleetManager;
		this.allyMode = allyMode;
		
		// The opponent is whichever engine manager this one is not, so any manager other than the
		// player's gets the player as its enemy.
		if (fleetManager == CombatEngine.getInstance().getPlayerFleetManager()) {
			enemyManager = CombatEngine.getInstance().getEnemyFleetManager();
		} else {
			enemyManager = CombatEngine.getInstance().getPlayerFleetManager();
		}
		
		// Escape wins over pursuit, so if both sides have the ESCAPE goal this side escapes.
		boolean escaping = this.fleetManager.getGoal() == FleetGoal.ESCAPE;
		boolean pursuing = this.enemyManager.getGoal() == FleetGoal.ESCAPE;
		if (escaping) {
			strategyV2 = new EscapeStrategy(this, this.fleetManager, allyMode);
		} else if (pursuing) {
			strategyV2 = new PursuitStrategy(this, this.fleetManager, allyMode);
		} else {
			
			float chanceStandard = (float) Math.random();
			// The draw exceeds 0.25 about three times in four, so the standard strategy usually
			// holds back.
			boolean standardHoldBack = (float) Math.random() > 0.25f;
			strategy = new StandardStrategy(this, this.fleetManager, standardHoldBack, allyMode);
			
			float interval = strategy.getBaseInterval();
			
			// Each review fires within ±25% of the strategy's base interval; for example, a base
			// of 4 gives intervals of 3 to 5.
			float min = interval * 0.75f;
			float max = interval * 1.25f;
			tracker1 = new IntervalTracker(min, max);
			tracker2 = new IntervalTracker(min, max);
			tracker3 = new IntervalTracker(min, max);
			
			tracker1.randomize();
			tracker2.randomize();
			tracker3.randomize();
		}
		
	}
	
	public AdmiralAIConfig getConfig() {
		return config;
	}

	@Override
	public void preCombat() {
		if (allyMode) {
			// An empty set of ally reserves disables this AI for the rest of combat.
			if (getAllyModeReserves().size() <= 0) {
				noAllies = true;
			}
		}
		// Only the standard strategy gets a pre-combat step, and not while orders are suppressed.
		if (!noOrders && strategy != null) {
			strategy.preCombat();
		}
	}
	
	/**
	 * Builds a new set, in reserve order, holding only the reserve members flagged as allies;
	 * adding to or removing from it leaves the reserves unchanged.
	 */
	public Set<FleetMember> getAllyModeReserves() {
		Set<FleetMember> allyReserves = new LinkedHashSet<FleetMember>();
		for (FleetMember m : fleetManager.getReserves()) {
			if (m.isAlly()) allyReserves.add(m);
		}
		return allyReserves;
	}
	
	@Override
	public void advance(float amount) {
		// Nothing advances while the engine is paused, including the timers.
		if (CombatEngine.getInstance().isPaused()) return;
		
		if (noAllies) return;
		
		// Escape and pursuit strategies run alone with no review timers; returning here keeps the
		// null standard strategy and null trackers from being used.
		if (strategyV2 != null) {
			strategyV2.advance(amount);
			return;
		}
		
		// The standard strategy still advances while orders are suppressed; only the periodic
		// reviews below stop.
		strategy.advance(amount);
		
		if (noOrders) return;
		
		tracker1.advance(amount);
		if (tracker1.intervalElapsed()) {
			strategy.reviewTargets();
		}
		tracker2.advance(amount);
		if (tracker2.intervalElapsed()) {
			strategy.reviewFlanks();
		}
		
		tracker3.advance(amount);
		if (tracker3.intervalElapsed()) {
			strategy.reviewDeployment();
		}
	}
	
	public boolean isNoOrders() {
		return noOrders;
	}

	/**
	 * Read again on each later preCombat and advance call.
	 */
	public void setNoOrders(boolean noOrders) {
		this.noOrders = noOrders;
	}

	@Override
	public void render() {	
	}

	public boolean isAllyMode() {
		return allyMode;
	}
	
	public AdmiralPluginDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(AdmiralPluginDelegate delegate) {
		this.delegate = delegate;
	}
}
