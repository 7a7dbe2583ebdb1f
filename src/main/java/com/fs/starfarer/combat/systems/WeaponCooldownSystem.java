/*
 * Shortens the cooldowns of a ship's weapons when the system is used: each weapon of a listed type
 * that is not mid-burst and whose remaining cooldown exceeds the spec's in value gets a new
 * cooldown, and the number changed is kept.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.modules.ShipModule;
import com.fs.starfarer.loading.specs.ShipSystemDefinition;

public class WeaponCooldownSystem extends BaseShipSystem {

	private int affectedModuleCount = 0;
	
	public WeaponCooldownSystem(Ship ship, ShipSystemDefinition spec) {
		super(ship, spec);
	}
	
	@Override
	public void advanceImpl(float amount) {
	}

	@Override
	public void useSystem() {
		float cooldown = spec.getIn();
		int affected = 0;
		for (ShipModule module : ship.getModules()) {
			if (module instanceof CombatWeapon) {
				CombatWeapon weapon = (CombatWeapon) module;
				if (spec.getWeaponTypes().contains(weapon.getType())) {
					if (weapon.getCooldownRemaining() > cooldown) {
						if (!weapon.isInBurst()) {
							// Passes the cap as a fraction of the weapon's full cooldown: a cap of
							// 1 and a cooldown of 4 give 0.25.
							weapon.setRemainingCooldownTo(cooldown / weapon.getCooldown());
							affected++;
						}
					}
				}
			}
		}
		affectedModuleCount = affected;
	}
}
