/*
 * A ship system that adds no behaviour beyond BaseShipSystem: its per-frame and use hooks take no
 * action, and deactivation only defers to the base class.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.ShipSystemDefinition;

public class ShipSystemImpl extends BaseShipSystem {
	
	private boolean enabledFlag = false;
	
	public ShipSystemImpl(Ship ship, ShipSystemDefinition spec) {
		super(ship, spec);
	}


	@Override
	public void advanceImpl(float amount) {
		if (isActive()) {
			
		} else {
		}
	}


	@Override
	public void useSystem() {
	}


	@Override
	public void systemDeactivated() {
		super.systemDeactivated();
	}
	
}
