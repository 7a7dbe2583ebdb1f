/*
 * Scales flat speed and acceleration boosts by the effect level on each apply, and removes both by
 * id in unapply.
 */
package data.scripts.shipsystems;

import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;

/**
 * The burn drive's stats script: while the system is on, the ship's top speed and acceleration
 * rise by the system's level of their full boosts.
 */
public class BurnDriveStats implements ShipSystemStatsScript {

	public void apply(MutableShipStatsAPI stats, String id, State state, float effectLevel) {
		// At an effect level of 0.5 the boosts are 150 and 300. The state is not consulted.
		stats.getMaxSpeed().modifyFlat(id, 300f * effectLevel);
		stats.getAcceleration().modifyFlat(id, 600f * effectLevel);
	}

	public void unapply(MutableShipStatsAPI stats, String id) {
		stats.getMaxSpeed().unmodify(id);
		stats.getAcceleration().unmodify(id);
	}
}
