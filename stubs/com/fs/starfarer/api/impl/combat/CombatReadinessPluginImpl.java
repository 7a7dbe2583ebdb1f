/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the default
 * combat readiness plugin. Only the members this code calls.
 */
package com.fs.starfarer.api.impl.combat;

import com.fs.starfarer.api.combat.CombatReadinessPlugin;
import com.fs.starfarer.api.combat.MutableShipStatsAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * What combat readiness does: at 50% a ship performs as built; above it, engines are up to 10%
 * better at 100%; below it, they are up to 50% worse at 0%. Below 40% its systems malfunction,
 * critically below 20%. A ship short of crew has its maximum CR cut by the share of crew missing.
 */
public class CombatReadinessPluginImpl implements CombatReadinessPlugin {
	public static final float MALFUNCTION_THRESHOLD = 0.4f;
	public static final float CRITICAL_MALFUNCTION_THRESHOLD = 0.2f;
	/** The modifier id of CR's effect on stats. */
	public static final String CR_EFFECT_ID = "cr_effect";
	/** The modifier id of missing crew on maximum CR. */
	public static final String CREW_FRACTION_ID = "crew_fraction";

	/** Example: CR 1 gives 1.1, CR 0.5 gives 1, CR 0 gives 0.5. */
	public static float getEngineMult(float cr) {
		if (cr >= 0.5f) return 1f + (cr - 0.5f) * 0.2f;
		return 1f - (0.5f - cr);
	}

	public void applyCRToStats(float cr, MutableShipStatsAPI stats, ShipAPI.HullSize hullSize) {
		float mult = getEngineMult(cr);
		stats.getMaxSpeed().modifyMult(CR_EFFECT_ID, mult);
		stats.getAcceleration().modifyMult(CR_EFFECT_ID, mult);
		stats.getDeceleration().modifyMult(CR_EFFECT_ID, mult);
		stats.getMaxTurnRate().modifyMult(CR_EFFECT_ID, mult);
		stats.getTurnAcceleration().modifyMult(CR_EFFECT_ID, mult);
	}

	public void applyCRToShip(float cr, ShipAPI ship) {
		ship.setCurrentCR(cr);
	}

	/** One line for the ship's CR level, a penalty below the malfunction threshold. */
	public List<CRStatusItemData> getCRStatusDataForShip(ShipAPI ship) {
		List<CRStatusItemData> result = new ArrayList<CRStatusItemData>();
		float cr = ship.getCurrentCR();
		int percent = Math.round(cr * 100f);
		boolean debuff = cr < getMalfunctionThreshold(ship.getMutableStats());
		String text;
		if (cr < getCriticalMalfunctionThreshold(ship.getMutableStats())) {
			text = "战备值 " + percent + "%：系统严重故障";
		} else if (debuff) {
			text = "战备值 " + percent + "%：系统可能故障";
		} else {
			text = "战备值 " + percent + "%";
		}
		result.add(new CRStatusItemData(CR_EFFECT_ID, null, "战备值", text, debuff));
		return result;
	}

	public void applyMaxCRCrewModifiers(FleetMemberAPI member) {
		float fraction = member.getCrewFraction();
		if (fraction < 1f) {
			member.getStats().getMaxCombatReadiness().modifyMult(CREW_FRACTION_ID, Math.max(0f, fraction));
		} else {
			member.getStats().getMaxCombatReadiness().unmodify(CREW_FRACTION_ID);
		}
	}

	public float getMalfunctionThreshold(MutableShipStatsAPI stats) {
		return MALFUNCTION_THRESHOLD;
	}

	public float getCriticalMalfunctionThreshold(MutableShipStatsAPI stats) {
		return CRITICAL_MALFUNCTION_THRESHOLD;
	}
}
