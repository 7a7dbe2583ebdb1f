/*
 * Tracks total and hard flux against a capacity, with overload and vent timers that advance counts
 * down. increaseFlux can start an overload, which zeroes all flux. vent sets a timer that advance
 * drains flux against, and normal dissipation is skipped while it runs. Capacity and dissipation
 * start at 1000 and 100 and are replaced only when setStats is followed by
 * updateFluxValuesFromStats.
 */
package com.fs.starfarer.combat.entities.ship;

/**
 * A ship's flux: soft flux that dissipates, hard flux that stays until vented, the capacity
 * that overloads the ship when hard hits exceed it, and the overload and vent timers.
 */
public class FluxTracker {
	/** How long an overload lasts. */
	public static final float OVERLOAD_TIME = 4f;

	private float capacity = 1000f;
	private float dissipation = 100f;
	private float currFlux = 0f;
	/**
	 * The hard part of currFlux; soft flux is currFlux minus this value.
	 */
	private float hardFlux = 0f;
	private float overloadTime = 0f;
	private float ventTime = 0f;

	public float getCurrFlux() {
		return currFlux;
	}

	public float getHardFlux() {
		return hardFlux;
	}

	public float getMaxFlux() {
		return capacity;
	}

	public void setCapacity(float capacity) {
		this.capacity = capacity;
	}

	public float getDissipationRate() {
		return dissipation;
	}

	public void setDissipation(float dissipation) {
		this.dissipation = dissipation;
	}

	public float getFluxLevel() {
		return capacity <= 0 ? 0f : currFlux / capacity;
	}

	/**
	 * Adds flux, hard or soft. Past the capacity the ship overloads and its flux is dumped, unless
	 * the capacity is ignored.
	 */
	public void increaseFlux(float amount, boolean hard, boolean ignoreCapacity) {
		currFlux += amount;
		if (hard) hardFlux += amount;
		// Overloads only strictly above capacity. With capacity 1000 and 950 flux, adding 100
		// gives 1050, which overloads for 4 seconds and clears all flux. Reaching exactly 1000
		// does not overload.
		if (currFlux > capacity && !ignoreCapacity) {
			overloadTime = OVERLOAD_TIME;
			currFlux = 0f;
			hardFlux = 0f;
		}
	}

	/** Vents all flux at twice the dissipation. */
	public void vent() {
		if (isOverloaded() || currFlux <= 0) return;
		// Example: 600 flux at dissipation 100 takes 600 / 200 = 3 seconds.
		ventTime = currFlux / (dissipation * 2f);
	}

	/** Soft flux dissipates; venting clears everything by its end; overloads wear off. */
	public void advance(float amount) {
		if (overloadTime > 0) overloadTime = Math.max(0f, overloadTime - amount);
		if (ventTime > 0) {
			// Removes the share of the remaining flux that this frame covers. With 3 seconds left
			// and 1-second frames it takes 1/3, then 1/2, then all, so flux falls evenly and is
			// zero when the timer ends.
			float part = Math.min(1f, amount / ventTime);
			currFlux -= currFlux * part;
			hardFlux -= hardFlux * part;
			ventTime = Math.max(0f, ventTime - amount);
			// Normal dissipation does not run during a vent frame.
			return;
		}
		float soft = currFlux - hardFlux;
		// Only soft flux dissipates; hard flux stays until a vent or an overload clears it.
		currFlux -= Math.min(soft, dissipation * amount);
	}

	public boolean isOverloaded() {
		return overloadTime > 0;
	}

	public float getOverloadTimeRemaining() {
		return overloadTime;
	}

	public boolean isVenting() {
		return ventTime > 0;
	}

	public float getTimeToVent() {
		return ventTime;
	}

	public boolean isOverloadedOrVenting() {
		return isOverloaded() || isVenting();
	}

	/** The stats capacity and dissipation are read from; set for ships built from a variant. */
	private MutableShipStats stats;

	public void setStats(MutableShipStats stats) {
		this.stats = stats;
	}

	/** Capacity and dissipation become the stats' modified values. */
	public void updateFluxValuesFromStats() {
		if (stats == null) return;
		// Current flux is not rescaled, so a lower capacity can leave the flux level above 1 until
		// the next increaseFlux overloads the ship.
		capacity = stats.getFluxCapacity().getModifiedValue();
		dissipation = stats.getFluxDissipation().getModifiedValue();
	}

	/**
	 * The zero-flux engine boost is on: the flux level is at most the stats' zero-flux minimum (0
	 * without stats), and the ship is neither overloaded nor venting.
	 */
	public boolean isEngineBoostActive() {
		float minLevel = stats == null ? 0f : stats.getZeroFluxMinimumFluxLevel().getModifiedValue();
		// With a minimum of 0, only a ship at zero flux qualifies.
		return !isOverloadedOrVenting() && getFluxLevel() <= minLevel;
	}
}
