/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

import com.fs.starfarer.api.fleet.FleetMemberAPI;

import java.util.List;

public interface CombatReadinessPlugin {
	/**
	 * One line of a ship's combat readiness status, shown in the status panel.
	 */
	public static class CRStatusItemData {
		private String idToken;
		private String iconName;
		private String title;
		private String text;
		private boolean debuff;

		public CRStatusItemData(String idToken, String iconName, String title, String text, boolean debuff) {
			this.idToken = idToken;
			this.iconName = iconName;
			this.title = title;
			this.text = text;
			this.debuff = debuff;
		}

		public String getIdToken() {
			return idToken;
		}

		public String getIconName() {
			return iconName;
		}

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public boolean isDebuff() {
			return debuff;
		}
	}

	/** Puts the effects of the CR level on the stats. */
	void applyCRToStats(float cr, MutableShipStatsAPI stats, ShipAPI.HullSize hullSize);

	/** Puts the effects of the CR level on a ship in combat. */
	void applyCRToShip(float cr, ShipAPI ship);

	/** The status lines of a ship's CR level. */
	List<CRStatusItemData> getCRStatusDataForShip(ShipAPI ship);

	/** Lowers the member's maximum CR when it is short of crew. */
	void applyMaxCRCrewModifiers(FleetMemberAPI member);

	/** The CR below which a ship's systems start to malfunction. */
	float getMalfunctionThreshold(MutableShipStatsAPI stats);

	/** The CR below which malfunctions become critical. */
	float getCriticalMalfunctionThreshold(MutableShipStatsAPI stats);
}
