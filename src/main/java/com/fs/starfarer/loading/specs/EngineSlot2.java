package com.fs.starfarer.loading.specs;

import org.lwjgl.util.vector.Vector2f;

/**
 * An engine nozzle as a hull spec lists it; a ship built from the hull takes it as one of its
 * engines.
 */
public class EngineSlot2 extends EngineSlot {
	private Vector2f position;

	public EngineSlot2(Vector2f position, float angle) {
		super(position, angle);
		this.position = position;
	}

	/** Where the nozzle sits in the ship's frame. */
	public Vector2f getPosition() {
		return position;
	}
}
