/*
 * Moves any ship that crosses the arena bounds to the opposite edge on each advance, using the
 * bounds saved by init, which must run before advance.
 */
package com.fs.starfarer.combat.debug;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.util.input.AdvanceContext;

import org.lwjgl.util.vector.Vector2f;

public class ScreenWrapPlugin implements CombatPlugin {
	private ArenaBounds arena;
	@Override
	public void advance(float amount, AdvanceContext ctx) {
		float minX = arena.getMinX(), minY = arena.getMinY(),
		maxX = arena.getMaxX(), maxY = arena.getMaxY();
		// ships leaving one edge of the arena reappear at the opposite edge
		for (Ship s : CombatEngine.getInstance().getObjects().getList(Ship.class))
		{
			Vector2f a = s.getLocation();
			// Example: with minX -1000 and maxX 1000, x = -1005 becomes 1000, and the next check
			// then fails because x equals maxX.
			if (a.x < minX) a.x = maxX;
			if (a.x > maxX) a.x = minX;
			if (a.y < minY) a.y = maxY;
			if (a.y > maxY) a.y = minY;
		}
	}
	@Override
	public void init(ArenaBounds arena) {
		this.arena = arena;
	}
}
