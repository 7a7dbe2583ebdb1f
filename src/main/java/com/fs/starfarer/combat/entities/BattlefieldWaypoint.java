/*
 * Marks a point on the combat map that combat tasks can target. The constructor names the point,
 * copies the location, clamps it inside the map bounds shrunk by a padding setting, and records
 * the owner. Every combat-entity callback is empty or fixed: the point never expires, takes no
 * damage and draws nothing in its own render. The task-target methods return the stored name, the
 * default hull size and no deployed fleet member.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.CombatEngineLayers;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.CombatFleetManager;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.DamageInfo;
import com.fs.starfarer.combat.debug.ArenaBounds;
import com.fs.starfarer.combat.entities.ship.DamageResult;
import com.fs.starfarer.combat.tasks.CombatTask;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.starfarer.util.NameGenerator;

import java.util.EnumSet;

import org.lwjgl.util.vector.Vector2f;

public class BattlefieldWaypoint extends BaseEntity implements CombatTask.TaskTarget {

	private String displayName;
	private final boolean ally;
	
	
	public BattlefieldWaypoint(int owner, Vector2f loc, boolean ally) {
		this.ally = ally;
		
		// The owner is boxed into an Integer and passed to the name generator; the short Greek
		// name follows a fixed prefix.
		displayName = "路径点 " + NameGenerator.nextShortGreekName(new Integer(owner));
		
		// keep the waypoint inside the map, away from its border
		Vector2f newLoc = new Vector2f(loc);
		float pad = StarfarerSettings.getFloat("combatMapBorderPadForWaypoints");
		ArenaBounds map = CombatEngine.getInstance().getCombatMap();
		float minX = map.getMinX() + pad;
		float maxX = map.getMaxX() - pad;
		float minY = map.getMinY() + pad;
		float maxY = map.getMaxY() - pad;
		
		// If the pad is more than half the map size, minX exceeds maxX and the later max check
		// wins, so the point ends at maxX.
		if (newLoc.x < minX) newLoc.x = minX;
		if (newLoc.x > maxX) newLoc.x = maxX;
		if (newLoc.y < minY) newLoc.y = minY;
		if (newLoc.y > maxY) newLoc.y = maxY;
		
		getLocation().set(newLoc);
		setOwner(owner);
	}
	
	public boolean isAlly() {
		return ally;
	}

	@Override
	public void advance(float amount) {
	}

	@Override
	public DamageResult applyDamage(Vector2f point, DamageInfo damage, boolean withArmor,
			float durRemoved, Object targetKey) {
		// Returning null means the waypoint absorbs no damage and reports no result.
		return null;
	}

	@Override
	public void cleanup() {
	}

	@Override
	public EnumSet<CombatEngineLayers> getActiveLayers() {
		return EnumSet.of(CombatEngineLayers.BELOW_SHIPS_LAYER, CombatEngineLayers.JUST_BELOW_WIDGETS);
	}

	@Override
	public CombatEntity getSource() {
		return null;
	}

	@Override
	public void init() {
	}

	@Override
	public boolean isExpired() {
		// The waypoint never reports itself expired.
		return false;
	}

	@Override
	public void render(CombatEngineLayers layer, CombatViewport viewport) {

	}
	
	public String getIconName() {
		return StarfarerSettings.getSpriteName("warroom", "icon_waypoint");
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	@Override
	public String getDisplayNameForTask() {
		return displayName;
	}
	
	@Override
	public ShipAPI.HullSize getTargetSize() {
		return ShipAPI.HullSize.DEFAULT;
	}

	@Override
	public CombatFleetManager.DeployedFleetMember getAsDFM() {
		return null;
	}
}
