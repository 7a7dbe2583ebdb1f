/*
 * Contract for an entity that can be steered by ship commands and that exposes its engine
 * controller.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.combat.entities.ship.EngineController;

public interface ShipController extends CombatEntity {
	void giveCommand(Ship.ShipCommand cmd);
	EngineController getEngineController();
}
