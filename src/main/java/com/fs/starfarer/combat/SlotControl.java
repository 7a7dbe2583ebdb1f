/*
 * Interface for a control tied to a ship's weapon slot, driven by select and advance calls.
 */
package com.fs.starfarer.combat;

import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.WeaponSlot;

public interface SlotControl {

	void cleanup();

	void select(boolean leftClick, Object item, float mult);

	void advance(boolean leftClick, Object item, float mult);

	boolean isToggle();

	Ship getShip();

	WeaponSlot getSlot();

	
}
