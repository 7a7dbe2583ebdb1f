/*
 * Computes the world position of a fighter's slot in a DIAMOND, BOX, V or CLAW formation around a
 * reference location and heading. getLocationInFormation uses the ship's own location, heading
 * from its velocity and spacing of four collision radii. getLocationInEscort shifts the slot index
 * by one and spaces slots by the leader's size. Every shape goes through getFormationOffset, which
 * turns forward/left offsets into world coordinates via getOffsetLoc. A null or unmatched type
 * yields the reference location unchanged.
 */
package com.fs.starfarer.combat.ai;

import com.fs.starfarer.api.loading.FormationType;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;
import com.fs.util.DoNotObfuscate;

import org.lwjgl.util.vector.Vector2f;

public class FighterWingFormation implements DoNotObfuscate {

	private FormationType type;
	
	public FighterWingFormation(FormationType type) {
		this.type = type;
	}
	
	public FighterWingFormation() {
	}
	
	public void setType(FormationType type) {
		this.type = type;
	}
	
	public Vector2f getLocationInFormation(Ship ship, int index) {
		return getFormationLocation(ship, index);
	}
	
	public Vector2f getLocationInEscort(Ship ship, Ship leader, int index) {
		return getEscortLocation(ship, leader, index);
	}
	
	private Vector2f getEscortLocation(Ship ship, Ship leader, int index) {
		// Shifting the index keeps escorts out of slot 0, which in DIAMOND and BOX is the
		// reference location itself.
		index++;
		
		float shipFacing = ship.getFacing();
		// A is the ship's own radius (used as padding in V and CLAW); B is four leader radii (slot
		// spacing).
		float weaponRangeA = ship.getCollisionRadius() * 1f;
		float weaponRangeB = leader.getCollisionRadius() * 4f;

		Vector2f location = getFormationOffset(ship.getLocation(), shipFacing, weaponRangeA, weaponRangeB, index);
		return location;
	}
	
	private Vector2f getFormationLocation(Ship ship, int index) {
		float shipFacing = Utils.getAngle(ship.getVelocity());
		// Below speed 1 the velocity gives no useful heading, so facing is used; bombers always
		// use facing.
		if (ship.getVelocity().length() <= 1f || (ship.getWing() != null && ship.getWing().getSpec().isBomber())) {
			shipFacing = ship.getFacing();
		}
		float weaponRangeA = ship.getCollisionRadius() * 4f;
		float weaponRangeB = weaponRangeA;
		
		Vector2f location = getFormationOffset(ship.getLocation(), shipFacing, weaponRangeA, weaponRangeB, index);
		return location;
	}
	
	/**
	 * fwd moves along the facing and left moves 90 degrees counterclockwise from it; e.g. facing
	 * 90, fwd 0, left 10 gives x -10, y +0.
	 */
	private Vector2f getOffsetLoc(Vector2f loc, float shipFacing, float fwd, float left) {
		Vector2f result = new Vector2f(loc);
		
		float radians = (float) Math.toRadians(shipFacing);
		float sin = (float) Math.sin(radians);
		float cos = (float) Math.cos(radians);
		result.x += cos * fwd - sin * left;
		result.y += sin * fwd + cos * left;
		
		return result;
	}
	
	public Vector2f getFormationOffset(Vector2f loc, float shipFacing, float weaponRangeA, float weaponRangeB, int index) {
		
		if (type == FormationType.DIAMOND) {
			// Dividing by 1.41 makes a diagonal offset (-r, r) about B long; B = 40 gives r of
			// about 28.4.
			float r = weaponRangeB / 1.41f;
			switch (index) {
			case 0:
				// Slot 0 and any index above 8 return the same vector object passed in, not a
				// copy.
				return loc;
			case 1:
				return getOffsetLoc(loc, shipFacing, -r, r);
			case 2:
				return getOffsetLoc(loc, shipFacing, -r, -r);
			case 3: 
				return getOffsetLoc(loc, shipFacing, -r * 2f, 0f);
			case 4: 
				return getOffsetLoc(loc, shipFacing, -r * 2f, r * 2f);
			case 5: 
				return getOffsetLoc(loc, shipFacing, -r * 2f, -r * 2f);
			case 6: 
				return getOffsetLoc(loc, shipFacing, -r * 3f, r * 1f);
			case 7: 
				return getOffsetLoc(loc, shipFacing, -r * 3f, -r * 1f);
			case 8: 
				return getOffsetLoc(loc, shipFacing, -r * 4f, 0f);
			}
			return loc;
		} else if (type == FormationType.BOX) {
			// Slots fill a grid of spacing max behind (negative forward) and to the right
			// (negative left): three rows deep and four columns wide, indexes 0 to 11; higher
			// indexes return loc.
			float max = weaponRangeB;
			
			switch (index) {
			case 0:
				return loc;
			case 1:
				return getOffsetLoc(loc, shipFacing, 0f, -max);
			case 2: 
				return getOffsetLoc(loc, shipFacing, -max, 0f);
			case 3: 
				return getOffsetLoc(loc, shipFacing, -max, -max);
			case 4: 
				return getOffsetLoc(loc, shipFacing, 0f, -max * 2f);
			case 5: 
				return getOffsetLoc(loc, shipFacing, -max, -max * 2f);
			case 6: 
				return getOffsetLoc(loc, shipFacing, -max * 2f, -max * 0f);
			case 7: 
				return getOffsetLoc(loc, shipFacing, -max * 2f, -max * 1f);
			case 8: 
				return getOffsetLoc(loc, shipFacing, -max * 2f, -max * 2f);
			case 9: 
				return getOffsetLoc(loc, shipFacing, 0f, -max * 3f);
			case 10: 
				return getOffsetLoc(loc, shipFacing, -max * 1f, -max * 3f);
			case 11: 
				return getOffsetLoc(loc, shipFacing, -max * 2f, -max * 3f);
			}
			return loc;
		} else if (type == FormationType.V) {
			Vector2f result = new Vector2f(loc);
			
			float padding = 0f;
			// Slot 0 gets no padding, so it stays at loc.
			if (index > 0) {
				padding += weaponRangeA;
			}
			
			// When A exceeds B the padding is applied sideways (odd indexes to the left) and
			// zeroed, so the arm distance below uses only B.
			if (weaponRangeA > weaponRangeB) {
				float dir = shipFacing - 90;
				if (index % 2 == 1) {
					dir = shipFacing + 90;
				}
				float radians = (float) Math.toRadians(dir);
				float sin = (float) Math.sin(radians);
				float cos = (float) Math.cos(radians);
				result.x += cos * padding;
				result.y += sin * padding;
				padding = 0f;
			}
			
			// Each arm trails 130 degrees from the heading; odd indexes take the left arm, even
			// the right.
			float dir = shipFacing - 130;
			if (index % 2 == 1) {
				dir = shipFacing + 130;
			}
			float radians = (float) Math.toRadians(dir);
			// Indexes 1 and 2 form row 1, 3 and 4 row 2; with A = B = 40, index 3 gets dist 40 + 1
			// * 40 = 80.
			int row = (index + 1) / 2;
			float dist = padding + (row > 0 ? (row - 1f) : 0f) * weaponRangeB;
			float sin = (float) Math.sin(radians);
			float cos = (float) Math.cos(radians);
			result.x += cos * dist;
			result.y += sin * dist;
			
			return result;
		} else if (type == FormationType.CLAW) {
			// 0, 1,2, 3,4, 5,6, 7,8, 9,10, 11,12, 13,14
			// 15, 30, 45, 60, 75, 90, 105, 120, 135, 150, 165
			Vector2f result = new Vector2f(loc);
			
			float padding = 0f;
			if (index > 0) {
				padding += weaponRangeA;
			}
			
			float side = -1f;
			if (index % 2 == 1) {
				side = 1f;
			}
			
			if (weaponRangeA > weaponRangeB) {
				float dir = shipFacing + 90f * side;
				float radians = (float) Math.toRadians(dir);
				float sin = (float) Math.sin(radians);
				float cos = (float) Math.cos(radians);
				result.x += cos * padding;
				result.y += sin * padding;
				padding = 0f;
			}
			
			int row = (index + 1) / 2;
			// Each row bends its arm 15 degrees further toward the heading; index 3 (side +1, row
			// 2) points at facing + 60.
			float dir = shipFacing + 90f * side - row * side * 15f;
			float radians = (float) Math.toRadians(dir);
			float dist = padding + (row > 0 ? (row - 1f) : 0f) * weaponRangeB;
			float sin = (float) Math.sin(radians);
			float cos = (float) Math.cos(radians);
			result.x += cos * dist;
			result.y += sin * dist;
			
			return result;
		}
		// Reached for a null or unlisted formation type.
		return loc;
	}
}
