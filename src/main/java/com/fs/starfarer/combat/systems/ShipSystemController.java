/*
 * Drives a ship system through the SystemState cycle IDLE, IN, ACTIVE, OUT, COOLDOWN by adding
 * frame time to one shared stateElapsed counter, whose meaning depends on the current state. Each
 * frame the caller passes an activation request and the elapsed time to advance, either directly
 * or by storing them with prepareAdvance and running them once with advanceState. The listener
 * decides whether activation and deactivation are allowed, charges or refunds flux, and is told of
 * each state change and failed activation. Toggle systems act only when the request was false on
 * the last frame that was not aborted, so a held control does not flip the system back and forth.
 * The getters turn stateElapsed into 0..1 fractions for display and effect strength, and the
 * setters overwrite state or time without any listener call.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.api.combat.ShipSystemAPI.SystemState;
import com.fs.starfarer.combat.entities.ship.trackers.AmmoTracker;

/**
 * Manages the state machine for a ship system.
 * <p>
 * States follow: IDLE -> IN (charge up) -> ACTIVE -> OUT (charge down) ->
 * COOLDOWN -> IDLE
 * </p>
 * <p>
 * Reports state changes and flux management through a listener.
 * </p>
 */
public class ShipSystemController {

    /**
     * Supplies the permission checks, flux charges and state notifications that advance relies on.
     */
    private final SystemStateListener listener;
    /**
     * Advanced by the full frame time at the start of every advance call, whatever the state.
     */
    private AmmoTracker ammoTracker;
    /**
     * Flux per second while IN or ACTIVE; advance multiplies it by the frame time.
     */
    private float upkeepFlux;
    /**
     * One-off flux raised on each activation, and restored if the ammo deduction that follows
     * fails.
     */
    private float activationFlux;

    private final float chargeUpTime;
    private final float activeTime;
    private final float chargeDownTime;
    /**
     * Not final, so setCooldownTime can change it; COOLDOWN compares against the current value
     * each frame, so a change also affects a cooldown already running.
     */
    private float cooldownTime;
    private final boolean isToggle;
    private final boolean ignoreFluxLimit;

    /**
     * Time spent in the current state; in OUT it is time into the charge-down, so reversing
     * between IN and OUT rescales it to keep the same effectiveness.
     */
    private float stateElapsed = 0f;
    private SystemState state = SystemState.IDLE;
    /**
     * For toggles, the request seen on the last frame that was not aborted; a press counts only
     * when this is false, which turns a held control into a single toggle.
     */
    private boolean activateRequested = false;
    @SuppressWarnings("FieldCanBeLocal")
    private boolean toggled = false;
    /**
     * pendingRequest and pendingAmount hold one frame's input between prepareAdvance and
     * advanceState.
     */
    private boolean pendingRequest = false;
    private float pendingAmount = 0f;
    /**
     * Starts true, so advanceState does nothing until prepareAdvance has stored a frame.
     */
    private boolean advanced = true;

    /**
     * Stores the timings and flux costs as given and builds a fresh AmmoTracker from ammo and
     * ammoRegenRate; the state starts IDLE with no elapsed time.
     */
    public ShipSystemController(float chargeUpTime,
            float activeTime,
            float chargeDownTime,
            float cooldownTime,
            float upkeepFlux,
            float activationFlux,
            int ammo,
            float ammoRegenRate,
            boolean isToggle,
            boolean ignoreFluxLimit,
            SystemStateListener listener) {
        this.chargeUpTime = chargeUpTime;
        this.activeTime = activeTime;
        this.chargeDownTime = chargeDownTime;
        this.cooldownTime = cooldownTime;
        this.upkeepFlux = upkeepFlux;
        this.activationFlux = activationFlux;
        this.isToggle = isToggle;
        this.ignoreFluxLimit = ignoreFluxLimit;
        this.listener = listener;
        this.ammoTracker = new AmmoTracker(ammo, ammoRegenRate, 1f);

        if (isToggle) {
            activeTime = 1_000_000f;
        }
    }

    /**
     * The total active time (excluding charge states).
     */
    public float getActiveTime() {
        return activeTime;
    }

    /**
     * Clears any pending activation request.
     */
    public void clearActivationRequest() {
        // After clearing, a toggle request that is still held counts as a new press on the next
        // advance.
        this.activateRequested = false;
    }

    /**
     * Time spent in cooldown before the system is available again.
     */
    public float getCooldownTime() {
        return cooldownTime;
    }

    /**
     * Time spent in cooldown before the system is available again.
     */
    public void setCooldownTime(float cooldownTime) {
        this.cooldownTime = cooldownTime;
    }

    /**
     * The main advance method. Manages the system state machine.
     */
    public void advance(boolean activateRequested, float amount) {
        // Kept because each timed state zeroes amount once it has used the frame, while upkeep
        // flux is charged on the full frame time.
        float originalAmount = amount;
        ammoTracker.advance(amount);

        // Read once per frame, so a change caused by listener callbacks during this advance only
        // takes effect on the next frame.
        boolean canBeDeactivated = listener.canBeDeactivated();

        // Handle toggle logic
        if (isToggle) {
            boolean abort = false;
            if (activateRequested) {
                if (!this.activateRequested) {
                    if (state == SystemState.IDLE) {
                        if (listener.canBeActivated()) {
                            // Ammo blocks activation only when the listener spends ammo, the
                            // tracker counts ammo, and none is left.
                            if (!listener.usesAmmoForActivation() || !ammoTracker.usesAmmo() || ammoTracker.getAmmo() > 0) {
                                // Flux is raised before ammo is deducted, so a failed deduction
                                // has to refund it with restoreFlux.
                                boolean canAfford = listener.raiseFlux(activationFlux, ignoreFluxLimit);
                                if (canAfford) {
                                    if (listener.usesAmmoForActivation()) {
                                        boolean usedAmmo = ammoTracker.deductOneAmmo();
                                        if (!usedAmmo) {
                                            listener.restoreFlux(activationFlux, ignoreFluxLimit);
                                            listener.failedToActivateDueToAmmo();
                                            abort = true;
                                        } else {
                                            state = SystemState.IN;
                                            stateElapsed = 0f;
                                            listener.systemChargingUp();
                                        }
                                    } else {
                                        state = SystemState.IN;
                                        stateElapsed = 0f;
                                        listener.systemChargingUp();
                                    }
                                } else {
                                    listener.failedToActivateDueToFlux();
                                    abort = true;
                                }
                            } else {
                                listener.failedToActivateDueToAmmo();
                                abort = true;
                            }
                        } else {
                            // A refusal from canBeActivated is reported through the flux failure
                            // callback.
                            listener.failedToActivateDueToFlux();
                            abort = true;
                        }
                    } else if (state == SystemState.IN) {
                        // With no charge-up the system skips the charge-down and goes straight to
                        // COOLDOWN.
                        if (chargeUpTime <= 0f) {
                            // No charge up, DEACTIVATE
                            if (canBeDeactivated) {
                                state = SystemState.COOLDOWN;
                                stateElapsed = 0f;
                                listener.systemDeactivated();
                            } else {
                                abort = true;
                            }
                        } else {
                            if (canBeDeactivated) {
                                state = SystemState.OUT;
                                if (chargeUpTime > 0f) {
                                    // Mirrors the charge level: chargeUp 2, chargeDown 4 and
                                    // elapsed 0.5 is 25% charged, giving elapsed (1 - 0.25) * 4 =
                                    // 3, where OUT effectiveness is also 1 - 3/4 = 0.25.
                                    stateElapsed = (1f - stateElapsed / chargeUpTime) * chargeDownTime;
                                } else {
                                    stateElapsed = 0f;
                                }
                                listener.systemChargingDown();
                            } else {
                                abort = true;
                            }
                        }
                    } else if (state == SystemState.ACTIVE) {
                        // A press while ACTIVE charges down from full, so elapsed starts at 0.
                        if (canBeDeactivated) {
                            state = SystemState.OUT;
                            stateElapsed = 0f;
                            listener.systemChargingDown();
                        } else {
                            abort = true;
                        }
                    } else if (state == SystemState.OUT) {
                        // With a cooldown, a press during charge-down is aborted; with none, the
                        // system charges up again from its current level.
                        if (cooldownTime <= 0f) {
                            // No cooldown, ACTIVATE immediately
                            if (listener.canBeActivated()) {
                                if (!listener.usesAmmoForActivation() || !ammoTracker.usesAmmo() || ammoTracker.getAmmo() > 0) {
                                    boolean canAfford = listener.raiseFlux(activationFlux, ignoreFluxLimit);
                                    if (canAfford) {
                                        if (listener.usesAmmoForActivation()) {
                                            boolean usedAmmo = ammoTracker.deductOneAmmo();
                                            if (!usedAmmo) {
                                                listener.restoreFlux(activationFlux, ignoreFluxLimit);
                                                listener.failedToActivateDueToAmmo();
                                                abort = true;
                                            } else {
                                                state = SystemState.IN;
                                                if (chargeDownTime > 0f) {
                                                    // Inverse mirror: chargeDown 4 and elapsed 1 is 75%
                                                    // charged, and (1 - 0.25) * 2 = 1.5 of a 2-second
                                                    // charge-up is also 75%.
                                                    stateElapsed = (1f - stateElapsed / chargeDownTime) * chargeUpTime;
                                                } else {
                                                    stateElapsed = 0f;
                                                }
                                                listener.systemChargingUp();
                                            }
                                        } else {
                                            state = SystemState.IN;
                                            if (chargeDownTime > 0f) {
                                                stateElapsed = (1f - stateElapsed / chargeDownTime) * chargeUpTime;
                                            } else {
                                                stateElapsed = 0f;
                                            }
                                            listener.systemChargingUp();
                                        }
                                    } else {
                                        listener.failedToActivateDueToFlux();
                                        abort = true;
                                    }
                                } else {
                                    listener.failedToActivateDueToAmmo();
                                    abort = true;
                                }
                            } else {
                                listener.failedToActivateDueToFlux();
                                abort = true;
                            }
                        } else {
                            abort = true;
                        }
                    } else if (state == SystemState.COOLDOWN) {
                        abort = true;
                    }
                }
            }

            // An aborted press stores false, so a control still held on the next frame is tried
            // again as a new press.
            if (abort) {
                this.activateRequested = false;
            } else {
                this.activateRequested = activateRequested;
            }
            // Only allow through one click at a time
            activateRequested = false;
        }

        // Toggle handling has already cleared the local request, so the IDLE activation below runs
        // only for non-toggle systems.
        if (state == SystemState.IDLE && !activateRequested) {
            return;
        }

        // A non-toggle system tries to start on every frame the request is held while IDLE, and
        // reports each failure.
        if (state == SystemState.IDLE && activateRequested) {
            // ACTIVATE a non-toggle
            if (listener.canBeActivated()) {
                if (listener.usesAmmoForActivation() && ammoTracker.usesAmmo() && ammoTracker.getAmmo() <= 0) {
                    listener.failedToActivateDueToAmmo();
                } else {
                    boolean canAfford = listener.raiseFlux(activationFlux, ignoreFluxLimit);
                    if (canAfford) {
                        if (listener.usesAmmoForActivation()) {
                            boolean usedAmmo = ammoTracker.deductOneAmmo();
                            if (!usedAmmo) {
                                listener.restoreFlux(activationFlux, ignoreFluxLimit);
                                listener.failedToActivateDueToAmmo();
                            } else {
                                state = SystemState.IN;
                                stateElapsed = 0f;
                                listener.systemChargingUp();
                            }
                        } else {
                            state = SystemState.IN;
                            stateElapsed = 0f;
                            listener.systemChargingUp();
                        }
                    } else {
                        listener.failedToActivateDueToFlux();
                    }
                }
            } else {
                listener.failedToActivateDueToFlux();
            }
        }

        // Unlike the later states, reaching ACTIVE resets elapsed to 0 and drops any charge-up
        // overflow; zeroing amount keeps ACTIVE from counting this frame again.
        if (state == SystemState.IN) {
            stateElapsed += amount;
            amount = 0f; // consume time for this state
            if (stateElapsed >= chargeUpTime) {
                stateElapsed = 0f;
                state = SystemState.ACTIVE;
                listener.systemActivated();
            }
        }

        if (state == SystemState.IN || state == SystemState.ACTIVE) {
            // Upkeep is also charged on the frame that finishes charge-up, since this check
            // follows that transition.
            boolean canAfford = listener.raiseFlux(upkeepFlux * originalAmount, ignoreFluxLimit);
            if (!canAfford) {
                // If the listener refuses deactivation, the system stays on even though the upkeep
                // could not be paid.
                if (canBeDeactivated) {
                    if (state == SystemState.ACTIVE) {
                        stateElapsed = 0f;
                    } else if (state == SystemState.IN) {
                        if (chargeUpTime > 0f) {
                            stateElapsed = (1f - stateElapsed / chargeUpTime) * chargeDownTime;
                        } else {
                            stateElapsed = 0f;
                        }
                    }

                    // Clamps a negative elapsed so that OUT never starts above full effectiveness.
                    if (stateElapsed < 0f) {
                        stateElapsed = 0f;
                    }

                    state = SystemState.OUT;
                    listener.systemChargingDown();
                }
            }
        }

        // A toggle with activeTime 0 or less never times out here, and stays ACTIVE until pressed
        // again or forced off by upkeep.
        if (state == SystemState.ACTIVE && (!isToggle || !(activeTime <= 0f))) {
            // While deactivation is refused the timer freezes, yet amount is still consumed, so
            // OUT gains nothing this frame.
            if (canBeDeactivated) {
                stateElapsed += amount;
            }
            amount = 0f;
            if (stateElapsed >= activeTime && canBeDeactivated) {
                // Overflow carries on: activeTime 5, elapsed 4.9 and amount 0.3 leave 0.2 in OUT,
                // and with chargeDownTime 0.1 the same frame ends in COOLDOWN at 0.1.
                stateElapsed -= activeTime;
                state = SystemState.OUT;
                listener.systemChargingDown();
            }
        }

        if (state == SystemState.OUT) {
            if (canBeDeactivated) {
                stateElapsed += amount;
            }
            amount = 0f;
            if (stateElapsed >= chargeDownTime && canBeDeactivated) {
                stateElapsed -= chargeDownTime;
                state = SystemState.COOLDOWN;
                listener.systemDeactivated();
            }
        }

        // Cooldown runs whatever canBeDeactivated says; it gains time only when no earlier state
        // used this frame, and reaching IDLE drops any overflow.
        if (state == SystemState.COOLDOWN) {
            stateElapsed += amount;
            float temp = 0f;
            if (stateElapsed >= cooldownTime) {
                stateElapsed = 0f;
                state = SystemState.IDLE;
                listener.systemCooldownFinished();
            }
        }
    }

    /** Keeps the request and time of this frame for advanceState. */
    public void prepareAdvance(boolean activateRequested, float amount) {
        pendingRequest = activateRequested;
        pendingAmount = amount;
        advanced = false;
    }

    /** Advances with what prepareAdvance kept, once per frame; later calls do nothing. */
    public void advanceState() {
        if (advanced) return;
        advanced = true;
        advance(pendingRequest, pendingAmount);
    }

    /** Turns the system off: charging up or on, it charges down from the level it has reached. */
    public void deactivate() {
        // Ignores canBeDeactivated and leaves activateRequested as it is; the Math.max keeps an
        // overshoot past the charge-up time from starting OUT above full strength.
        if (state == SystemState.IN) {
            stateElapsed = chargeUpTime > 0f ? Math.max(0f, (1f - stateElapsed / chargeUpTime) * chargeDownTime) : 0f;
        } else if (state == SystemState.ACTIVE) {
            stateElapsed = 0f;
        } else {
            return;
        }
        state = SystemState.OUT;
        listener.systemChargingDown();
    }

    /**
     * Returns the elapsed fraction of the active time while ACTIVE, 1.0 for OUT,
     * 0 otherwise.
     */
    public float getActiveFraction() {
        switch (state) {
            case IDLE:
                return 0f;
            case IN:
                return 0f;
            case ACTIVE:
                // Elapsed 2 of activeTime 5 gives 0.4; a timer past activeTime is capped at 1.
                return Math.min(1f, stateElapsed / activeTime);
            case OUT:
                return 1f;
            case COOLDOWN:
                return 0f;
            default:
                break;
        }
        return 0f;
    }

    /**
     * Forces the system into cooldown state.
     */
    public void startCooldown() {
        // Calls systemDeactivated from any state, including IDLE or a cooldown already running.
        stateElapsed = 0f;
        state = SystemState.COOLDOWN;
        listener.systemDeactivated();
    }

    /**
     * A value between 0 and 1 representing how "on" the system is, including
     * chargeup/down.
     */
    public float getEffectiveness() {
        // IN rises from 0 to 1 over the charge-up and OUT falls from 1 to 0 over the charge-down,
        // the same levels used when reversing; a zero charge time reads as fully on.
        switch (state) {
            case IDLE:
                return 0f;
            case IN:
                if (chargeUpTime <= 0f) {
                    return 1f;
                }
                return stateElapsed / chargeUpTime;
            case ACTIVE:
                return 1f;
            case OUT:
                if (chargeDownTime <= 0f) {
                    return 1f;
                }
                return 1f - stateElapsed / chargeDownTime;
            case COOLDOWN:
                return 0f;
            default:
                break;
        }
        return 0f;
    }

    /**
     * Returns progress within the current state (0-1).
     */
    public float getStateProgress() {
        // Non-toggle, or toggle with a limited active time
        if (!isToggle || !(activeTime <= 0f)) {
            // Treats IN plus ACTIVE as one rising span and OUT plus COOLDOWN as one falling span:
            // chargeUp 1, active 4 and ACTIVE elapsed 2 give 3/5 = 0.6.
            switch (state) {
                case IDLE:
                    // An empty system that regenerates ammo shows reload progress instead of 0.
                    if (ammoTracker.getAmmo() <= 0 && ammoTracker.getAmmoPerSecond() > 0f) {
                        return ammoTracker.getReloadProgress();
                    }
                    return 0f;
                case IN:
                    if (chargeUpTime + activeTime <= 0f) {
                        return 0f;
                    }
                    return stateElapsed / (chargeUpTime + activeTime);
                case ACTIVE:
                    if (chargeUpTime + activeTime <= 0f) {
                        return 0f;
                    }
                    return (chargeUpTime + stateElapsed) / (chargeUpTime + activeTime);
                case OUT:
                    if (cooldownTime + chargeDownTime <= 0f) {
                        return 0f;
                    }
                    // With chargeDown 2 and cooldown 8, OUT falls from 10/10 to 8/10 and COOLDOWN
                    // starts from 8/10 through getRemainingTime, so the value has no jump.
                    return (cooldownTime + chargeDownTime - stateElapsed) / (cooldownTime + chargeDownTime);
                case COOLDOWN:
                    if (cooldownTime + chargeDownTime <= 0f) {
                        return 0f;
                    }
                    return getRemainingTime() / (cooldownTime + chargeDownTime);
                default:
                    break;
            }
        } else {
            // A toggle with no timed active phase shows only the charge-up, then holds 1.
            switch (state) {
                case IDLE:
                    return 0f;
                case IN:
                    if (chargeUpTime <= 0f) {
                        return 1f;
                    }
                    return stateElapsed / chargeUpTime;
                case ACTIVE:
                    return 1f;
                case OUT:
                    if (cooldownTime + chargeDownTime <= 0f) {
                        return 0f;
                    }
                    return (cooldownTime + chargeDownTime - stateElapsed) / (cooldownTime + chargeDownTime);
                case COOLDOWN:
                    if (cooldownTime + chargeDownTime <= 0f) {
                        return 0f;
                    }
                    return getRemainingTime() / (cooldownTime + chargeDownTime);
                default:
                    break;
            }
        }
        return 0f;
    }

    /**
     * Returns remaining time until system is available again.
     */
    public float getRemainingTime() {
        switch (state) {
            case IDLE:
                return 0f;
            case IN:
                // Before the cooldown starts, the full cooldownTime is reported, without the
                // remaining active or charge-down time.
                return cooldownTime;
            case ACTIVE:
                return cooldownTime;
            case OUT:
                return cooldownTime;
            case COOLDOWN:
                return Math.max(0f, cooldownTime - stateElapsed);
            default:
                break;
        }
        return 0f;
    }

    /**
     * Overwrites the timer without touching the state or calling the listener.
     */
    public void setStateElapsed(float v) {
        stateElapsed = v;
    }

    /**
     * Cooldown 10 and v 3 give elapsed 7, so getRemainingTime returns 3; unlike startCooldown, no
     * listener call is made.
     */
    public void setCooldownRemaining(float v) {
        state = SystemState.COOLDOWN;
        stateElapsed = cooldownTime - v;
    }

    /**
     * v is a 0..1 fraction of the charge-up, which in IN equals getEffectiveness; the state is
     * left unchanged.
     */
    public void setChargeUpProgress(float v) {
        stateElapsed = chargeUpTime * v;
    }

    /**
     * In OUT, effectiveness becomes 1 - v, so v 0.25 leaves the system 75% on.
     */
    public void setChargeDownProgress(float v) {
        stateElapsed = chargeDownTime * v;
    }

    public SystemState getState() {
        return state;
    }

    /**
     * @return the ammoTracker
     */
    public AmmoTracker getAmmoTracker() {
        return ammoTracker;
    }

    /**
     * @return the upkeepFlux
     */
    public float getUpkeepFlux() {
        return upkeepFlux;
    }

    /**
     * @param upkeepFlux the upkeepFlux to set
     */
    public void setUpkeepFlux(float upkeepFlux) {
        this.upkeepFlux = upkeepFlux;
    }

    public float getActivationFlux() {
        return activationFlux;
    }

    public void setActivationFlux(float flux) {
        this.activationFlux = flux;
    }

    /**
     * Sets the state directly.
     */
    public void setState(SystemState state) {
        // stateElapsed keeps its value from the old state, and no listener callback fires.
        this.state = state;
    }

    /**
     * Interface for state change callbacks.
     */
    public interface SystemStateListener {
        void systemChargingUp();

        void systemActivated();

        void systemChargingDown();

        void systemDeactivated();

        void systemCooldownFinished();

        void failedToActivateDueToAmmo();

        void failedToActivateDueToFlux();

        /**
         * Returns false when the flux cannot be afforded; advance then fails the activation or
         * forces the system into OUT.
         */
        boolean raiseFlux(float amount, boolean ignoreLimit);

        /**
         * Called only to refund an activation charge after the ammo deduction fails.
         */
        void restoreFlux(float amount, boolean ignoreLimit);

        /**
         * Queried once per advance; false freezes the ACTIVE and OUT timers and blocks every
         * switch to OUT or COOLDOWN that advance would make.
         */
        boolean canBeDeactivated();

        boolean canBeActivated();

        /**
         * When true, each activation needs one ammo from the tracker and deducts it.
         */
        boolean usesAmmoForActivation();
    }

}
