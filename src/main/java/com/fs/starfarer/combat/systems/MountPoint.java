/*
 * Holds a mount's position relative to a ship, its facing offset, its range and a list of child
 * slots, and turns these into world coordinates from a ship's current location and facing. Both
 * world getters read the ship fresh on each call, so their results follow the ship as it moves.
 */
package com.fs.starfarer.combat.systems;

import com.fs.starfarer.combat.entities.Ship;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.ReadableVector2f;
import org.lwjgl.util.vector.Vector2f;

public class MountPoint {
	private Vector2f offset = new Vector2f();
	private float facingOffset;
	private float range;
	private List<MountSlot> children = new ArrayList<MountSlot>();
	
	public List<MountSlot> getChildren() {
		return children;
	}
	
	/**
	 * Returns the field itself as a read-only view, so setOffset later changes what any holder of
	 * this reference sees.
	 */
	public ReadableVector2f getOffset() {
		return offset;
	}
	public void setOffset(float x, float y) {
		offset.set(x, y);
	}
	public float getFacingOffset() {
		return facingOffset;
	}
	public void setFacingOffset(float facingOffset) {
		this.facingOffset = facingOffset;
	}
	public float getRange() {
		return range;
	}
	public void setRange(float range) {
		this.range = range;
	}
	
	
	/**
	 * Rotates the offset by the ship's facing and adds it to the ship's location.
	 */
	public Vector2f getWorldPosition(Ship ship) {
		float facing = ship.getFacing();
		
		Vector2f location = new Vector2f(ship.getLocation());
		float x = (float) Math.cos(Math.toRadians(facing));
		float y = (float) Math.sin(Math.toRadians(facing));
		
		// Facing is in degrees and counterclockwise; for example, facing 90 with offset (10, 0)
		// gives cos≈0 and sin=1, so the mount sits 10 units along +y from the ship.
		location.x += offset.x * x - offset.y * y;
		location.y += offset.x * y + offset.y * x;
		
		return location;
	}
	/**
	 * Plain sum with no wrapping; for example, 350 + 20 yields 370.
	 */
	public float getWorldFacing(Ship ship) {
		return ship.getFacing() + facingOffset;
	}
	

}
