/*
 * update must be called every frame with the button's current state. It finds presses by comparing
 * against the previous frame, so a skipped frame can miss a press. Both charging states are passed
 * through within a single call, and the listener hears each pair of changes in order.
 */
package com.fs.starfarer.combat.systems;

/**
 * Turns a button into an on/off state. In TOGGLE mode each press switches between idle and
 * active; in HOLD mode the state is active while the button is held. Each change of state is
 * reported to the listener, through charging up or down, which take no time here.
 */
public class ToggleTracker {
	public static enum ToggleMode {
		TOGGLE,
		HOLD,
	}

	public static enum ToggleState {
		IDLE,
		CHARGING_UP,
		ACTIVE,
		CHARGING_DOWN,
	}

	/** What is told of each change of state. */
	public interface ToggleListener {
		void idleToChargingUp();

		void chargingUpToActive();

		void chargingUpToDown();

		void chargingUpToIdle();

		void activeToChargingDown();

		void chargingDownToIdle();

		void chargingDownToUp();

		void deductEnergy(float amount, boolean forWeapon);

		float getEnergy();
	}

	private ToggleListener listener;
	private ToggleMode mode = ToggleMode.HOLD;
	private ToggleState state = ToggleState.IDLE;
	private boolean wasDown = false;

	/** The listener may be null. */
	public ToggleTracker(ToggleListener listener) {
		this.listener = listener;
	}

	public void setMode(ToggleMode mode) {
		this.mode = mode;
	}

	public ToggleState getState() {
		return state;
	}

	public void update(boolean down, float amount) {
		// A press counts only on the frame the button goes down; holding it does not repeat.
		boolean pressed = down && !wasDown;
		wasDown = down;
		boolean on = state == ToggleState.ACTIVE;
		// In TOGGLE mode a press flips the state and no press keeps it. In HOLD mode the state
		// simply follows the button.
		boolean wantOn = mode == ToggleMode.HOLD ? down : (pressed ? !on : on);
		if (wantOn && !on) {
			// CHARGING_UP is the state only while the first callback runs, and it is ACTIVE before
			// the second.
			state = ToggleState.CHARGING_UP;
			if (listener != null) listener.idleToChargingUp();
			state = ToggleState.ACTIVE;
			if (listener != null) listener.chargingUpToActive();
		} else if (!wantOn && on) {
			state = ToggleState.CHARGING_DOWN;
			if (listener != null) listener.activeToChargingDown();
			state = ToggleState.IDLE;
			if (listener != null) listener.chargingDownToIdle();
		}
	}

	/** Back to idle, with nothing reported. */
	public void reset() {
		state = ToggleState.IDLE;
		// Clearing wasDown means a button still held at the next update counts as a fresh press.
		wasDown = false;
	}
}
