/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a hull's spec.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.combat;

public interface ShipHullSpecAPI {
	String getNameWithDesignationWithDashClass();

	ShipAPI.HullSize getHullSize();

	interface EngineSpecAPI {
		float getTurnAcceleration();

		void setTurnAcceleration(float turnAcceleration);

		float getMaxTurnRate();

		void setMaxTurnRate(float maxTurnRate);

		float getAcceleration();

		void setAcceleration(float acceleration);

		float getDeceleration();

		void setDeceleration(float deceleration);

		float getMaxSpeed();

		void setMaxSpeed(float maxSpeed);

		String getManeuverabilityDisplayName(MutableShipStatsAPI stats);
	}

	interface ShieldSpecAPI {
	}

	public static enum ShipTypeHints {
		CARRIER,
		CIVILIAN,
		COMBAT,
		FREIGHTER,
		LINER,
		NO_AUTO_ESCORT,
		SHIP_WITH_MODULES,
		STATION,
		TANKER,
		TRANSPORT,
	}

	String getHullId();

	float getBaseValue();
}
