/*
 * Flies a ship to a point given by setTargetPoint, which must be set before the first advance,
 * then hunts the nearest enemy. Course runs REACHING_POINT, then ACQUIRING_TARGET, then
 * DECELERATING to 50 units/s while turning toward the target, then SEEKING_TARGET, which turns and
 * accelerates at it every frame. A target stays valid only while present in the engine's Ship
 * list; losing it in either later state returns to ACQUIRING_TARGET.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.combat.CollisionClass;
import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class FindAndFollowTargetAI implements AI
{
	private static enum Course
	{
		REACHING_POINT,
		DECELERATING,
		ACQUIRING_TARGET,
		SEEKING_TARGET
	}
	
	private Course course = Course.REACHING_POINT;
	private CombatEngine engine;
	private Ship ship;
	
	private Ship target;
	private Vector2f targetPoint;
	
	
	public FindAndFollowTargetAI(Ship ship) 
	{
		this.ship = ship;
		engine = CombatEngine.getInstance();
	}
	
	@Override
	public void advance(float amount) 
	{	
		if (course == Course.REACHING_POINT) 
		{
			moveToPoint();
			
			Vector2f offset = Vector2f.sub(ship.getLocation(), targetPoint, new Vector2f());
			
			// Arrival is within 50 units; the course never goes back to the point afterwards.
			if (offset.length() <= 50f) 
			{
				course = Course.ACQUIRING_TARGET;
			}
		} 
		else if (course == Course.DECELERATING) 
		{
			decelerate();
			
			// Both checks run; the validity check comes second, so a lost target overrides the
			// switch to SEEKING_TARGET.
			if (ship.getVelocity().length() <= 50f) 
			{
				course = Course.SEEKING_TARGET;
			}
			
			if (!isTargetValid()) 
			{
				course = Course.ACQUIRING_TARGET;
			}
			
		} 
		else if (course == Course.ACQUIRING_TARGET) 
		{
			findTarget();
			
			// With no enemy present the search repeats every frame.
			if (isTargetValid())
			{
				course = Course.DECELERATING;
			}
		} 
		else if (course == Course.SEEKING_TARGET) 
		{
			if (!isTargetValid())
			{
				course = Course.ACQUIRING_TARGET;
			}
			else
			{
				attackTarget();
			}
		}
	}

	private void findTarget() 
	{
		// A valid current target is kept even if a closer enemy exists.
		if (isTargetValid()) return;
		
		target = findClosestEnemyShip();
	}
	
	private Ship findClosestEnemyShip() 
	{
		List<Ship> entities = engine.getObjects().getList(Ship.class);
		
		// Starting at Float.MAX_VALUE lets the first enemy win; a later enemy at equal distance
		// does not replace it.
		float best = Float.MAX_VALUE;
		Ship bestTarget = null;
		
		for (Ship other : entities) 
		{
			// Ships of another owner with collision class SHIP are preferred.
			if (other.getCollisionClass() != CollisionClass.SHIP) continue;
			if (ship.getOwner() == other.getOwner()) continue;
			
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (dist < best) 
			{
				bestTarget = other;
				best = dist;
			}
		}
		
		if (bestTarget == null) 
		{
			// Falls back to the nearest enemy of any collision class; null when there are no
			// enemies.
			return findAnyClosestEnemy();
		}
		
		return bestTarget;
	}
	
	private Ship findAnyClosestEnemy() 
	{
		List<Ship> entities = engine.getObjects().getList(Ship.class);
		
		float best = Float.MAX_VALUE;
		Ship bestTarget = null;
		
		for (Ship other : entities) 
		{
			if (ship.getOwner() == other.getOwner()) continue;
			
			float dist = Utils.getDistance(ship.getLocation(), other.getLocation());
			if (dist < best) 
			{
				bestTarget = other;
				best = dist;
			}
		}
		
		return bestTarget;
	}
	
	private void attackTarget() 
	{
		if (!isTargetValid()) return;
		
		// for now, just aim right at the center of mass all the time
		Vector2f targetPoint = new Vector2f(target.getLocation());
		
		float distanceTotarget = Utils.getDistance(target.getLocation(), ship.getLocation());
		Vector2f futurePoint = new Vector2f(target.getVelocity());
		
		float facingOffset = Utils.getSignedAngleToTarget(ship.getFacing(), ship.getLocation(), targetPoint);
		
		float angle = Utils.getAngleToTarget(ship.getFacing(), ship.getLocation(), targetPoint);
		
		// Turns only beyond 5 degrees off; a negative signed offset turns right, positive left.
		if (angle > 5f) 
		{
			if (facingOffset < 0f) 
			{
				ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_RIGHT, null));
			} 
			else if (facingOffset > 0f) 
			{
				ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_LEFT, null));
			}
		}
		
		
		// Thrust is applied every frame whatever the alignment.
		ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
	}
	
	private void moveToPoint() 
	{
		float facingOffset = Utils.getSignedAngleToTarget(ship.getFacing(), ship.getLocation(), targetPoint);
		
		float angle = Utils.getAngleToTarget(ship.getFacing(), ship.getLocation(), targetPoint);
		
		if (angle > 5f) 
		{
			if (facingOffset < 0f) 
			{
				ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_RIGHT, null));
			} 
			else if (facingOffset > 0f) 
			{
				ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_LEFT, null));
			}
		}
		
		ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.ACCELERATE, null));
	}
	
	private void decelerate() 
	{
		// Uses the same 50 units/s threshold that advance uses to leave DECELERATING.
		if (ship.getVelocity().length() > 50f) 
		{
			ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.DECELERATE, null));
		}

		if (!isTargetValid()) return;
		
		Vector2f targetPoint = new Vector2f(target.getLocation());

		float facingOffset = Utils.getSignedAngleToTarget(ship.getFacing(), ship.getLocation(), targetPoint);
		
		float angle = Utils.getAngleToTarget(ship.getFacing(), ship.getLocation(), targetPoint);
		
		if (angle > 5f) 
		{
			if (facingOffset < 0f) 
			{
				ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_RIGHT, null));
			} 
			else if (facingOffset > 0f) 
			{
				ship.giveCommand(new Ship.ShipCommand(Ship.ShipCommandType.TURN_LEFT, null));
			}
		}
	}
	
	private boolean isTargetValid() 
	{
		List<Ship> entities = engine.getObjects().getList(Ship.class);
		
		if (target != null && entities.contains(target)) 
		{
			return true;
		}
		
		return false;
	}
	
	
	
	public void setTargetPoint(Vector2f loc) 
	{
		// Stores the given vector itself, so later changes by the caller move the destination.
		targetPoint = loc;
	}
	
	@Override
	public void render() 
	{	
	}

}
