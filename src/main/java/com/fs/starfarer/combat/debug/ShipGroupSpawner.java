/*
 * Keeps a group of four ships of one variant, owned by side 1, coming back at random points in a
 * rectangle. advance adds up elapsed time, and once the timer passes respawnInterval and every
 * ship in the last batch has expired, it resets the timer and calls spawnShips, which replaces the
 * tracked list.
 */
package com.fs.starfarer.combat.debug;

import com.fs.starfarer.combat.CombatEngine;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.launcher.ModManager;
import com.fs.starfarer.loading.specs.HullVariantSpec;
import com.fs.starfarer.loading.specs.ShipFactory;
import com.fs.starfarer.util.input.AdvanceContext;

import java.util.ArrayList;
import java.util.List;

public class ShipGroupSpawner implements CombatPlugin {

	private HullVariantSpec variantSpec;
	private float minX, minY, spanX, spanY;
	private float respawnInterval = 5f;
	private List<Ship> ships = new ArrayList<Ship>();
	/**
	 * The timer starts at 3 of the 5-unit interval, so the first batch appears once amount has
	 * added up past 2; the empty list passes the expiry check.
	 */
	private float timer = 3f;
	public ShipGroupSpawner(HullVariantSpec variantSpec, float minX, float minY, float spanX, float spanY)
	{
		this.variantSpec = variantSpec;
		this.minX = minX;
		this.minY = minY;
		this.spanX = spanX;
		this.spanY = spanY;
	}
	@Override
	public void advance(float amount, AdvanceContext ctx) {
		timer += amount;
		if (timer > respawnInterval)
		{
			// the timer only resets once every tracked ship has expired
			for (Ship s : ships)
			{
				if (!s.isExpired())
				{
					return;
				}
			}
			timer = 0;
			spawnShips();
		}
	}
	public void spawnShips()
	{
		ships.clear();
		
		int num = 4;
		for (int i = 0; i < num; i++)
		{
			// Offsets lie in [0, span), so each ship lands in [minX, minX + spanX) by [minY, minY
			// + spanY).
			float xOffset = (float)Math.random() * spanX;
			float yOffset = (float)Math.random() * spanY;
			Ship s = ShipFactory.createShipForMember(variantSpec, null, null, null);
			s.setOwner(1);
			s.getLocation().set(minX + xOffset, minY + yOffset);
			s.setFacing(-90);
			CombatEngine.getInstance().addObject(s);
			s.setShipAI(ModManager.getInstance().pickShipAIPlugin(null, s));
			ships.add(s);
		}
	}
	@Override
	public void init(ArenaBounds arena) {
	}
}
