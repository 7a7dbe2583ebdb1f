/*
 * Derives two flags from a ship: weak armor and a forward-heavy weapon layout. It computes them on
 * construction and again on each analyze call, first averaging armor over damaged cells only, then
 * comparing the weight of forward fixed weapons with the rest.
 */
package com.fs.starfarer.combat.ai.shipstate;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.ArmorGrid;
import com.fs.starfarer.combat.systems.CombatWeapon;
import com.fs.starfarer.combat.systems.WeaponGroup;

public class ShipStateAnalyzer implements ShipAnalysis {

	private Ship ship;
	/**
	 * Never cleared by analyze once true, unlike weaponsForward, which is recomputed each time.
	 */
	private boolean armorWeak;
	
	private boolean weaponsForward;
	
	public ShipStateAnalyzer(Ship ship) {
		this.ship = ship;
		
		analyze();
	}

	public boolean isShieldOn() {
		if (ship.getShield() != null && ship.getShield().isOn()) return true;
		return false;
	}
	
	@Override
	public void analyze() {
		ArmorGrid grid = ship.getArmorGrid();
		
		float armorTotal = 0;
		float square = 0;
		
		for (float x = 0; x < grid.getGridWidth(); x += 1f) {
			for (float y = 0; y <grid.getGridHeight(); y += 1f) {
				float level = grid.getArmorFraction((int) x, (int) y);
				// Only cells below full armor count, so the average covers damaged cells; for
				// example, cells at 0.2 and 0.6 average 0.4, which counts as weak.
				if (level < 1) {
					square += 1;
					armorTotal += level;
				}
			}
		}
		if (armorTotal / square < 0.5f) {
			armorWeak = true;
		}
		
		float total = 0;
		float forwardTotal = 0;
		// Groups 0 to 6 are scanned, and missing groups are skipped.
		for (int i = 0; i < 7; i++) {
			WeaponGroup group = ship.getWeaponGroup(i);
			if (group != null) {
				for (CombatWeapon w : group.getWeapons()) {
					// A weapon counts as forward when it is mounted at angle 0 with an arc under
					// 30 and has ammo above zero; its weight is its size ordinal plus one.
					if (w.getAmmo() > 0 && w.getSlot().getAngle() == 0 && w.getSlot().getArc() < 30) {
						forwardTotal += w.getSize().ordinal() + 1;
					} else {
						total += w.getSize().ordinal() + 1;
					}
				}
			}
		}
		weaponsForward = false;
		// The layout counts as forward when the forward weight is at least half of the rest; for
		// example, 3 forward against 6 other qualifies.
		if (forwardTotal * 2f >= total) {
			weaponsForward = true;
		} 
	}

	public Ship getShip() {
		return ship;
	}

	public boolean isArmorWeak() {
		return armorWeak;
	}

	public boolean isWeaponsForward() {
		return weaponsForward;
	}
	
}
