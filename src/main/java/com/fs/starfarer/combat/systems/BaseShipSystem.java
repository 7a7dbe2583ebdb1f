/*
 * Subclasses supply advanceImpl and useSystem, and everything else is driven from advance. That
 * method must run once a frame, because the controller's state changes come back to this object
 * through the listener methods below. The stats script is always applied and unapplied under
 * getStatModId, so both calls touch the same modifiers. The controller keeps the cooldown and flux
 * values it was built with until updateValuesFromStats replaces them with the ship's modified
 * ones.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.ShipSystemAPI;
import com.fs.starfarer.api.plugins.ShipSystemStatsScript;
import com.fs.starfarer.combat.entities.CombatEntity;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.loading.specs.ShipSystemDefinition;
import com.fs.starfarer.util.DynamicStats;

/**
 * A ship's system, driven through its states by a ShipSystemController built from the spec. Each
 * frame it passes on whether the ship asked for it, applies its stats script at the level it is
 * on, and lets the kind of system do its own part. Using it costs the ship flux; a use is taken
 * from its uses when it has a limit.
 */
public abstract class BaseShipSystem implements ShipSystemAPI, ShipSystemController.SystemStateListener {
	protected Ship ship;
	protected ShipSystemDefinition spec;
	protected ShipSystemController chargeTracker;

	public BaseShipSystem(Ship ship, ShipSystemDefinition spec) {
		this.ship = ship;
		this.spec = spec;
		// The controller starts from the raw spec values, so the ship's cooldown and flux bonuses
		// count only after updateValuesFromStats. Passing this makes the system the controller's
		// listener.
		chargeTracker = new ShipSystemController(spec.getIn(), spec.getActive(), spec.getOut(), spec.getCooldown(),
				spec.getFluxPerSecond(), spec.getFluxPerUse(), spec.getMaxUses(), spec.getRegen(), spec.isToggle(), false, this);
	}

	/** What the kind of system does each frame. */
	public abstract void advanceImpl(float amount);

	/** What the kind of system does when it comes on. */
	public abstract void useSystem();

	/**
	 * Moves the system on by a frame, turned on if the ship asked for it: its own part runs, the
	 * states move (before, if its own part asks for that), and the stats script follows the level.
	 */
	public void advance(float amount, boolean requested) {
		// The request and frame time go to the controller before the subclass part runs. The state
		// moves only after it, in advanceState.
		chargeTracker.prepareAdvance(requested, amount);
		advanceImpl(amount);
		chargeTracker.advanceState();
		ShipSystemStatsScript script = getScript();
		if (script == null) return;
		// Effectiveness is the level fed to the script. At 0 the script is unapplied on every
		// frame, so an idle system leaves no modifiers on the ship.
		float level = chargeTracker.getEffectiveness();
		if (level > 0) {
			script.apply(ship.getStats(), getStatModId(), toScriptState(getState()), level);
		} else {
			script.unapply(ship.getStats(), getStatModId());
		}
	}

	private static ShipSystemStatsScript.State toScriptState(SystemState state) {
		// Relies on SystemState and the script's State enum sharing constant names. A name missing
		// from the script's enum makes valueOf throw IllegalArgumentException.
		return ShipSystemStatsScript.State.valueOf(state.name());
	}

	public ShipSystemController getChargeTracker() {
		return chargeTracker;
	}

	public ShipSystemDefinition getSpec() {
		return spec;
	}

	public ShipSystemStatsScript getScript() {
		return spec.getStatsScript();
	}

	/** The id its stat changes are made under. */
	public String getStatModId() {
		// Example: a spec id of "burn" gives "system_burn".
		return "system_" + spec.getId();
	}

	public SystemState getState() {
		return chargeTracker.getState();
	}

	/** Fully on. */
	public boolean isActive() {
		return getState() == SystemState.ACTIVE;
	}

	/** Charging up, on or charging down. */
	public boolean isOn() {
		SystemState state = getState();
		return state == SystemState.IN || state == SystemState.ACTIVE || state == SystemState.OUT;
	}

	public float getFluxPerSecond() {
		return spec.getFluxPerSecond();
	}

	public float getCooldown() {
		return spec.getCooldown();
	}

	/** Time until it can be used again, while cooling down; 0 otherwise. */
	public float getCooldownRemaining() {
		return getState() == SystemState.COOLDOWN ? chargeTracker.getRemainingTime() : 0f;
	}

	public boolean isOutOfAmmo() {
		// A system that does not use ammo is never out of it, whatever the count says.
		return chargeTracker.getAmmoTracker().usesAmmo() && chargeTracker.getAmmoTracker().getAmmo() <= 0;
	}

	/** Told of a collision the ship is about to have. */
	public void notifyBeforeCollision(CombatEntity other) {
	}

	public void notifyAfterCollision(CombatEntity other, float damageTaken) {
	}

	public void systemChargingUp() {
	}

	public void systemActivated() {
		// Reaching the active state is what fires the subclass's effect.
		useSystem();
	}

	public void systemChargingDown() {
	}

	/** Its stat changes end. */
	public void systemDeactivated() {
		if (getScript() != null) getScript().unapply(ship.getStats(), getStatModId());
	}

	public void systemCooldownFinished() {
	}

	public void failedToActivateDueToAmmo() {
	}

	public void failedToActivateDueToFlux() {
	}

	/** Takes the flux unless it would overload the ship, which the limit forbids. */
	public boolean raiseFlux(float amount, boolean ignoreLimit) {
		// Example: at 900 flux of 1000 max, raising by 150 would reach 1050, so nothing is added
		// and false is returned. With ignoreLimit set, the flux is added anyway.
		if (!ignoreLimit && ship.getFlux() + amount > ship.getFluxTracker().getMaxFlux()) return false;
		ship.increaseFlux(amount, false, true, false);
		return true;
	}

	public void restoreFlux(float amount, boolean ignoreLimit) {
		// Restoring is the same increaseFlux call with the amount negated.
		ship.increaseFlux(-amount, false, true, false);
	}

	public boolean canBeDeactivated() {
		return true;
	}

	/** Not while the ship is a hulk, overloaded or venting. */
	public boolean canBeActivated() {
		return !ship.isHulk() && !ship.getFluxTracker().isOverloadedOrVenting();
	}

	public boolean usesAmmoForActivation() {
		// Max uses below 0 means unlimited. A value of 0 or more means each use is counted.
		return spec.getMaxUses() >= 0;
	}

	/** The ship's dynamic bonus its system's cooldown is modified by. */
	public static final String SYSTEM_COOLDOWN_MOD = "system_cooldown_mod";
	/** The ship's dynamic bonus the flux its system costs is modified by. */
	public static final String SYSTEM_FLUX_MOD = "system_flux_mod";

	/**
	 * Takes the cooldown and the flux it costs from the spec again, through the ship's bonuses
	 * under SYSTEM_COOLDOWN_MOD and SYSTEM_FLUX_MOD, after skills or mods change them.
	 */
	public void updateValuesFromStats() {
		DynamicStats dynamic = ship.getStats().getDynamic();
		// Each value is recomputed from the spec's base rather than the current value, so repeated
		// calls do not stack a bonus. One flux mod scales both the upkeep and the per-use flux.
		chargeTracker.setCooldownTime(dynamic.getMod(SYSTEM_COOLDOWN_MOD).computeEffective(spec.getCooldown()));
		chargeTracker.setUpkeepFlux(dynamic.getMod(SYSTEM_FLUX_MOD).computeEffective(spec.getFluxPerSecond()));
		chargeTracker.setActivationFlux(dynamic.getMod(SYSTEM_FLUX_MOD).computeEffective(spec.getFluxPerUse()));
	}
}
