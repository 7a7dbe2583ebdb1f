/*
 * Decides which kinds of combat task may be assigned to a target, as seen from a given side.
 * classifyObjective sorts the target into an ObjectiveCategory from its type and owner.
 * isTaskAllowed then looks that category up in a static table of permitted task types, which is
 * filled once at class load. The table is private and is only written in the static block, so
 * changing the allowed tasks means editing that block.
 */
package com.fs.starfarer.combat.tasks;

import com.fs.starfarer.combat.CombatFleetManager.DeployedFleetMember;
import com.fs.starfarer.combat.entities.BattleObjective;
import com.fs.starfarer.combat.entities.BattlefieldWaypoint;
import com.fs.starfarer.combat.tasks.CombatTask.CombatTaskType;
import com.fs.starfarer.combat.tasks.CombatTask.TargetWrapper;
import com.fs.starfarer.combat.tasks.CombatTask.TaskTarget;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CombatTaskRules {
	
	/**
	 * Categories are relative to the asking side: the same objective is FRIENDLY_OBJECTIVE for its
	 * owner and ENEMY_OBJECTIVE for any other side.
	 */
	public enum ObjectiveCategory {
		ENEMY_OBJECTIVE,
		NEUTRAL_OBJECTIVE,
		FRIENDLY_OBJECTIVE,
		ENEMY_SHIP,
		FRIENDLY_SHIP,
		NEUTRAL_SHIP,
		FRIENDLY_WAYPOINT,
		INVALID
	}
	
	/**
	 * Shared by every isTaskAllowed call and maps each category to the task types allowed for it.
	 */
	private static Map<ObjectiveCategory, Set<CombatTaskType>> objectiveTaskTypes = new HashMap<ObjectiveCategory, Set<CombatTaskType>>();
	
	static {
		// Every category first gets its own set, so a lookup never returns null. NEUTRAL_SHIP and
		// INVALID are never filled afterwards, so every task type is refused for them.
		objectiveTaskTypes.put(ObjectiveCategory.ENEMY_OBJECTIVE, new HashSet<CombatTaskType>());
		objectiveTaskTypes.put(ObjectiveCategory.FRIENDLY_OBJECTIVE, new HashSet<CombatTaskType>());
		objectiveTaskTypes.put(ObjectiveCategory.NEUTRAL_OBJECTIVE, new HashSet<CombatTaskType>());
		objectiveTaskTypes.put(ObjectiveCategory.ENEMY_SHIP, new HashSet<CombatTaskType>());
		objectiveTaskTypes.put(ObjectiveCategory.FRIENDLY_SHIP, new HashSet<CombatTaskType>());
		objectiveTaskTypes.put(ObjectiveCategory.NEUTRAL_SHIP, new HashSet<CombatTaskType>());
		objectiveTaskTypes.put(ObjectiveCategory.FRIENDLY_WAYPOINT, new HashSet<CombatTaskType>());
		objectiveTaskTypes.put(ObjectiveCategory.INVALID, new HashSet<CombatTaskType>());
		
		// Enemy and neutral objectives allow the same nine task types, including CAPTURE and
		// ASSAULT. A friendly objective swaps those two for CONTROL and DEFEND and keeps the other
		// seven.
		objectiveTaskTypes.get(ObjectiveCategory.ENEMY_OBJECTIVE).add(CombatTaskType.CAPTURE);
		objectiveTaskTypes.get(ObjectiveCategory.ENEMY_OBJECTIVE).add(CombatTaskType.ASSAULT);
		objectiveTaskTypes.get(ObjectiveCategory.ENEMY_OBJECTIVE).add(CombatTaskType.AVOID);
		objectiveTaskTypes.get(ObjectiveCategory.ENEMY_OBJECTIVE).add(CombatTaskType.CIVILIAN_CRAFT);
		objectiveTaskTypes.get(ObjectiveCategory.ENEMY_OBJECTIVE).add(CombatTaskType.RALLY_TASK_FORCE);
		objectiveTaskTypes.get(ObjectiveCategory.ENEMY_OBJECTIVE).add(CombatTaskType.STRIKE_FORCE);
		objectiveTaskTypes.get(ObjectiveCategory.ENEMY_OBJECTIVE).add(CombatTaskType.RALLY_FIGHTERS);
		objectiveTaskTypes.get(ObjectiveCategory.ENEMY_OBJECTIVE).add(CombatTaskType.CARRIER_GROUP);
		objectiveTaskTypes.get(ObjectiveCategory.ENEMY_OBJECTIVE).add(CombatTaskType.PATROL);
		
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_OBJECTIVE).add(CombatTaskType.CONTROL);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_OBJECTIVE).add(CombatTaskType.DEFEND);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_OBJECTIVE).add(CombatTaskType.AVOID);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_OBJECTIVE).add(CombatTaskType.CIVILIAN_CRAFT);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_OBJECTIVE).add(CombatTaskType.RALLY_TASK_FORCE);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_OBJECTIVE).add(CombatTaskType.STRIKE_FORCE);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_OBJECTIVE).add(CombatTaskType.RALLY_FIGHTERS);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_OBJECTIVE).add(CombatTaskType.CARRIER_GROUP);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_OBJECTIVE).add(CombatTaskType.PATROL);
		
		objectiveTaskTypes.get(ObjectiveCategory.NEUTRAL_OBJECTIVE).add(CombatTaskType.CAPTURE);
		objectiveTaskTypes.get(ObjectiveCategory.NEUTRAL_OBJECTIVE).add(CombatTaskType.ASSAULT);
		objectiveTaskTypes.get(ObjectiveCategory.NEUTRAL_OBJECTIVE).add(CombatTaskType.AVOID);
		objectiveTaskTypes.get(ObjectiveCategory.NEUTRAL_OBJECTIVE).add(CombatTaskType.PATROL);
		objectiveTaskTypes.get(ObjectiveCategory.NEUTRAL_OBJECTIVE).add(CombatTaskType.CIVILIAN_CRAFT);
		objectiveTaskTypes.get(ObjectiveCategory.NEUTRAL_OBJECTIVE).add(CombatTaskType.RALLY_TASK_FORCE);
		objectiveTaskTypes.get(ObjectiveCategory.NEUTRAL_OBJECTIVE).add(CombatTaskType.STRIKE_FORCE);
		objectiveTaskTypes.get(ObjectiveCategory.NEUTRAL_OBJECTIVE).add(CombatTaskType.RALLY_FIGHTERS);
		objectiveTaskTypes.get(ObjectiveCategory.NEUTRAL_OBJECTIVE).add(CombatTaskType.CARRIER_GROUP);
		
		
		// Enemy ships can be struck, harassed, intercepted, engaged, avoided or ignored. Friendly
		// ships only take the three escort types and DEFEND.
		objectiveTaskTypes.get(ObjectiveCategory.ENEMY_SHIP).add(CombatTaskType.STRIKE);
		objectiveTaskTypes.get(ObjectiveCategory.ENEMY_SHIP).add(CombatTaskType.HARASS);
		objectiveTaskTypes.get(ObjectiveCategory.ENEMY_SHIP).add(CombatTaskType.INTERCEPT);
		objectiveTaskTypes.get(ObjectiveCategory.ENEMY_SHIP).add(CombatTaskType.ENGAGE);
		objectiveTaskTypes.get(ObjectiveCategory.ENEMY_SHIP).add(CombatTaskType.AVOID);
		objectiveTaskTypes.get(ObjectiveCategory.ENEMY_SHIP).add(CombatTaskType.IGNORE);
		
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_SHIP).add(CombatTaskType.LIGHT_ESCORT);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_SHIP).add(CombatTaskType.DESTROYER_ESCORT);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_SHIP).add(CombatTaskType.FULL_ESCORT);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_SHIP).add(CombatTaskType.DEFEND);
		
		// A waypoint allows RECON and DEFEND plus the seven tasks shared by all objectives, but
		// never CAPTURE, ASSAULT or CONTROL.
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_WAYPOINT).add(CombatTaskType.RECON);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_WAYPOINT).add(CombatTaskType.DEFEND);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_WAYPOINT).add(CombatTaskType.CIVILIAN_CRAFT);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_WAYPOINT).add(CombatTaskType.AVOID);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_WAYPOINT).add(CombatTaskType.RALLY_TASK_FORCE);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_WAYPOINT).add(CombatTaskType.STRIKE_FORCE);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_WAYPOINT).add(CombatTaskType.RALLY_FIGHTERS);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_WAYPOINT).add(CombatTaskType.CARRIER_GROUP);
		objectiveTaskTypes.get(ObjectiveCategory.FRIENDLY_WAYPOINT).add(CombatTaskType.PATROL);
	}
	
	/**
	 * Example: side 0 asking about a BattleObjective owned by side 1 gets ENEMY_OBJECTIVE, so
	 * CAPTURE returns true and CONTROL returns false. The containsKey check always passes, because
	 * every category is a key in the table.
	 */
	public static boolean isTaskAllowed(int side, TaskTarget target, CombatTaskType taskType) {
		ObjectiveCategory category = classifyObjective(side, target);
		if (objectiveTaskTypes.containsKey(category) &&
				objectiveTaskTypes.get(category).contains(taskType)) {
			return true;
		}
		
		return false;
	}
	
	public static ObjectiveCategory classifyObjective(int side, TaskTarget target) {
		// Objectives are checked before ships and waypoints, and a TargetWrapper is looked through
		// to the object it wraps. An owner equal to side means friendly, owner 100 means neutral
		// and any other owner means enemy.
		if (target instanceof BattleObjective || 
				target instanceof TargetWrapper && ((TargetWrapper) target).getTarget() instanceof BattleObjective) {
			if (target.getOwner() == side) {
				return ObjectiveCategory.FRIENDLY_OBJECTIVE;
			} else if (target.getOwner() == 100) {
				return ObjectiveCategory.NEUTRAL_OBJECTIVE;
			} else {
				return ObjectiveCategory.ENEMY_OBJECTIVE;
			}
		} else if (target != null && target.getAsDFM() != null) {
			DeployedFleetMember deployedFleetMember = target.getAsDFM();
			
			if (deployedFleetMember.getShip().getOwner() == side) {
				return ObjectiveCategory.FRIENDLY_SHIP;
			} else if (deployedFleetMember.getShip().getOwner() == 100) {
				return ObjectiveCategory.NEUTRAL_SHIP;
			} else {
				return ObjectiveCategory.ENEMY_SHIP;
			}
		} else if (target instanceof BattlefieldWaypoint 
				|| target instanceof TargetWrapper && ((TargetWrapper) target).getTarget() instanceof BattlefieldWaypoint) {
			// Waypoints count as friendly whatever their owner, since owner is not checked here.
			return ObjectiveCategory.FRIENDLY_WAYPOINT;
		}
		
		// Reached by null targets and by anything that is not an objective, a fleet member or a
		// waypoint.
		return ObjectiveCategory.INVALID;
	}
	
}
