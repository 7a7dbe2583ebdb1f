/*
 * Keeps two on/off flags and a per-nozzle intensity map that grows on demand.
 */
package com.fs.starfarer.combat.entities;

import com.fs.starfarer.loading.specs.EngineSlot;

import java.util.HashMap;
import java.util.Map;

/**
 * The glow of a ship's engines: whether they burn and emit trails, and how bright each nozzle is.
 */
public class EngineGlow {
	/** One nozzle's brightness, 0 to 1. */
	public static class SlotState {
		public float intensity = 1f;
	}

	private boolean glowing = true;
	private boolean emitting = true;
	private Map<EngineSlot, SlotState> states = new HashMap<EngineSlot, SlotState>();

	public boolean isGlowing() {
		return glowing;
	}

	public void setGlowing(boolean glowing) {
		this.glowing = glowing;
	}

	public boolean isEmitting() {
		return emitting;
	}

	public void setEmitting(boolean emitting) {
		this.emitting = emitting;
	}

	public SlotState getSlotState(EngineSlot slot) {
		// The first request for a slot creates and stores its state at intensity 1, so later calls
		// return the same object.
		SlotState state = states.get(slot);
		if (state == null) {
			state = new SlotState();
			states.put(slot, state);
		}
		return state;
	}

	/** Relights the glow after a flameout, with every nozzle at full brightness. */
	public void update() {
		glowing = true;
		// Only slots already requested are reset; the emitting flag is left as it is.
		for (SlotState state : states.values()) state.intensity = 1f;
	}
}
