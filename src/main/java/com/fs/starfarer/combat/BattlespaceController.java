/*
 * Decides which fleet, if any, holds the central battlespace, and orders the other fleet to
 * retreat once that hold has lasted long enough. The settings are read once into static fields.
 * Each call to advance first counts down the timer for the current holder, then, every 0.75 to
 * 1.25 seconds, re-checks the holder through determineSide and isInBattlespace. Once a retreat is
 * ordered, or the combat is over, advance does nothing more.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.mission.FleetSide;
import com.fs.starfarer.util.IntervalTracker;
import com.fs.starfarer.combat.debug.ArenaBounds;

public class BattlespaceController {

	public static boolean useBattlespace = Global.getSettings().getBoolean("useBattlespaceInsteadOfObjectives");
	public static float retreatDelay = Global.getSettings().getFloat("battlespaceRetreatDelay");
	public static float edgeWidth = Global.getSettings().getFloat("battlespaceEdgeWidth");
	
	/**
	 * Starts at the full delay and is reset to it whenever the holding side changes.
	 */
	private float retreatTimer = retreatDelay;
	/**
	 * Null means neither side, or both sides, hold the battlespace, so no countdown runs.
	 */
	private FleetSide side = null;
	private IntervalTracker sideInterval = new IntervalTracker(0.75f, 1.25f);
	private boolean retreatOrdered = false;
	
	
	public void advance(float amount) {
		if (!useBattlespace) return;
		if (retreatOrdered) return;
		
		if (CombatEngine.getInstance().isCombatOver()) return;
		
		// The countdown runs before the side is re-checked, so this frame's time counts toward the
		// side found on an earlier check.
		if (side != null) {
			retreatTimer -= amount;
			if (retreatTimer <= 0) {
				orderRetreat();
			}
		}
		
		sideInterval.advance(amount);
		if (sideInterval.intervalElapsed()) {
			FleetSide newSide = determineSide();
			// A change to null and back also resets the timer, so the hold must be unbroken for
			// the whole delay.
			if (newSide != side) {
				retreatTimer = retreatDelay;
			}
			side = newSide;
		}
		
	}
	
	/**
	 * The fleet that does not hold the battlespace retreats: the enemy when side is PLAYER,
	 * otherwise the player, which includes a null side.
	 */
	public void orderRetreat() {
		retreatOrdered = true;
		
		CombatEngine engine = CombatEngine.getInstance();
		
		CombatFleetManager manager = engine.getPlayerFleetManager();
		if (side == FleetSide.PLAYER) {
			manager = engine.getEnemyFleetManager();
		}
		manager.orderFullRetreat();
	}
	
	public boolean isPlayerSide() {
		return side == FleetSide.PLAYER;
	}

	public boolean isPlayerSideHolding() {
		return side == FleetSide.PLAYER;
	}
	

	/**
	 * Returns a side only when at least one of its deployed members is inside and none of the
	 * other side's are; an empty or contested battlespace gives null.
	 */
	public FleetSide determineSide() {
		CombatEngine engine = CombatEngine.getInstance();
		CombatFleetManager mPlayer = engine.getPlayerFleetManager();
		CombatFleetManager mEnemy = engine.getEnemyFleetManager();
		
		boolean playerInside = false;
		for (CombatFleetManager.DeployedFleetMember dfm : mPlayer.getDeployed()) {
			if (isInBattlespace(dfm)) playerInside = true;
		}
		
		boolean enemyInside = false;
		for (CombatFleetManager.DeployedFleetMember dfm : mEnemy.getDeployed()) {
			if (isInBattlespace(dfm)) enemyInside = true;
		}
		
		if (playerInside && !enemyInside) {
			return FleetSide.PLAYER;
		} else if (!playerInside && enemyInside) {
			return FleetSide.ENEMY;
		}
		
		return null;
	}
	
	/**
	 * Inside means at least edgeWidth from every edge of the combat map; with minX of -5000 and an
	 * edgeWidth of 1000, x must be at least -4000. Fighter wings never count.
	 */
	public boolean isInBattlespace(CombatFleetManager.DeployedFleetMember f) {
		if (f.isFighterWing()) return false;
		ArenaBounds bounds = CombatEngine.getInstance().getCombatMap();
		
		float x = f.getLocation().x;
		float y = f.getLocation().y;
		
		float w = edgeWidth;
		
		float minX = bounds.getMinX();
		float minY = bounds.getMinY();
		float maxX = bounds.getMaxX();
		float maxY = bounds.getMaxY();
		if (x < minX + w) return false;
		if (y < minY + w) return false;
		if (x > maxX - w) return false;
		if (y > maxY - w) return false;
		
		return true;
	}
}
