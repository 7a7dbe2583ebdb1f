/*
 * Adds a flat 10 to top speed under the hull mod's id before the ship is built, the same for every
 * hull size.
 */
package data.scripts.hullmods;

import com.fs.starfarer.api.combat.BaseHullMod;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;

/** The tuned engines hull mod: the ship's top speed is 10 higher. */
public class TunedEngines extends BaseHullMod {

	public void applyEffectsBeforeShipCreation(ShipAPI.HullSize hullSize, MutableShipStatsAPI stats, String id) {
		stats.getMaxSpeed().modifyFlat(id, 10f);
	}
}
