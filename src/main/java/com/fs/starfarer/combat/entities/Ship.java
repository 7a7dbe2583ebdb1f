package com.fs.starfarer.combat.entities;

import com.fs.starfarer.api.combat.ShipAPI;

import org.lwjgl.util.vector.Vector2f;

/**
 * A ship in combat.
 */
public class Ship implements ShipAPI {
	private Vector2f location = new Vector2f();
	private float facing;

	public Vector2f getLocation() {
		return location;
	}

	public float getFacing() {
		return facing;
	}

	public void setFacing(float facing) {
		this.facing = facing;
	}
}
