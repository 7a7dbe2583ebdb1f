/*
 * Describes one mounting slot on a ship: its weapon type, slot type, size, facing angle, arc and a
 * named node whose position is relative to the owning entity's location. The compute methods turn
 * that node into world or entity-relative coordinates by rotating it through the entity's facing
 * in degrees. An optional offset, turned by the slot angle, can shift the node first. Launch
 * points are extra nodes that launch positions cycle through by index, and weaponFits decides from
 * size and mount type whether a weapon spec may be mounted.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.api.combat.CombatEntityAPI;
import com.fs.starfarer.api.combat.ShipAPI;
import com.fs.starfarer.api.combat.WeaponAPI;
import com.fs.starfarer.api.combat.WeaponAPI.AIHints;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponSize;
import com.fs.starfarer.api.combat.WeaponAPI.WeaponType;
import com.fs.starfarer.api.loading.WeaponSlotAPI;
import com.fs.starfarer.api.loading.WeaponSpecAPI;
import com.fs.starfarer.combat.entities.Ship;
import com.fs.starfarer.prototype.Utils;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.util.vector.Vector2f;

public class WeaponSlot implements WeaponSlotAPI, Cloneable {
	/**
	 * super.clone copies fields shallowly, so the launch point list and the node are rebuilt from
	 * clones, letting the copy's positions change without moving the original's; displayPosition
	 * stays a shared reference.
	 */
	@Override
    public WeaponSlot clone() {
		try {
			WeaponSlot result = (WeaponSlot) super.clone();
			result.launchPoints = new ArrayList<SlotNode>();
			for (SlotNode node: launchPoints) {
				result.launchPoints.add(node.clone());
			}
			result.node = this.node.clone();
			return result;
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException(ex);
		}
	}
	
	private WeaponType weaponType;
	private SlotType slotType;
	private WeaponSize slotSize;
	private Vector2f displayPosition;
    private float angle, arc;
    private float renderOrderMod;
    private String id;
    /**
     * Starts empty and grows through addLaunchPoint; getLaunchPoints hands out this same list, so
     * a caller that adds to it changes the slot.
     */
    private List<SlotNode> launchPoints = new ArrayList<SlotNode>();
    
    public float getRenderOrderMod() {
        return renderOrderMod;
    }
    
    public void setRenderOrderMod(float mod) {
        renderOrderMod = mod;
    }

	public void addLaunchPoint(SlotNode node) {
		launchPoints.add(node);
	}
	
	public List<SlotNode> getLaunchPoints() {
		return launchPoints;
	}
	
	/**
	 * Returns the nodes' own position vectors, not copies, so changing one moves that launch
	 * point.
	 */
	public List<Vector2f> getLaunchPointOffsets() {
		List<Vector2f> result = new ArrayList<Vector2f>();
		if (launchPoints == null || launchPoints.isEmpty()) return result;
		for (SlotNode node : launchPoints) {
			result.add(node.getPosition());
		}
		return result;
	}

	@Override
	public boolean isHardpoint() {
		if (slotType == SlotType.HARDPOINT) return true;
		return false;
	}
	
	public boolean isTurret() {
		if (slotType == SlotType.TURRET) return true;
		return false;
	}
	
	public boolean isHidden() {
		if (slotType == SlotType.HIDDEN) return true;
		return false;
	}
	
	public boolean isLaunchBay() {
		if (weaponType == WeaponType.LAUNCH_BAY) return true;
		return false;
	}
	
	public boolean isStationModule() {
		if (weaponType == WeaponType.STATION_MODULE) return true;
		return false;
	}
	
	/**
	 * True for the seven combat mount types, and false for every other type, such as launch bays,
	 * station modules, system, built-in and decorative slots.
	 */
	public boolean isWeaponSlot() {
		if (weaponType == WeaponType.BALLISTIC ||
			weaponType == WeaponType.ENERGY ||
			weaponType == WeaponType.UNIVERSAL ||
			weaponType == WeaponType.HYBRID ||
			weaponType == WeaponType.SYNERGY ||
			weaponType == WeaponType.COMPOSITE ||
			weaponType == WeaponType.MISSILE) return true;
		return false;
	}
	
	
	@Override
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Replaces the node outright, and the vector is stored as passed, so the caller keeps a live
	 * handle to it.
	 */
	public void setNode(String name, Vector2f position) {
		node = new SlotNode(name, position);
	}
	public WeaponType getWeaponType() {
		return weaponType;
	}
	public void setWeaponType(WeaponType type) {
		weaponType = type;
	}
	public SlotType getSlotType() {
		return slotType;
	}
	public void setSlotType(SlotType type) {
		slotType = type;
	}
    
	public WeaponSize getSlotSize() {
		return slotSize;
	}

	public void setSlotSize(WeaponSize size) {
		slotSize = size;
	}

	public float getArc() {
		return arc;
	}

	public void setArc(float arc) {
		this.arc = arc;
	}

	/**
	 * Mount style of the slot, each value carrying a display label returned by getLabel.
	 */
	public static enum SlotType {
        TURRET ("炮塔"),
        HARDPOINT ("挂载点"),
        HIDDEN ("隐藏")
        ;
		
		private String label;
		SlotType(String label) {this.label = label;}
		public String getLabel() {return label;}
    }

    private SlotNode node;
    
    public SlotNode getNode() {
		return node;
	}
	/**
	 * This is the node position in the entity's own frame, not a world position; computePosition
	 * gives the world position.
	 */
	public Vector2f getLocation() {
		return getNode().getPosition();
	}

	public void setNode(SlotNode node) {
		this.node = node;
	}

	@Override
	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}
	
	public Vector2f getDisplayPosition() {
		return displayPosition;
	}

	public void setDisplayPosition(Vector2f p) {
		this.displayPosition = p;
	}
	
	public WeaponSlot(String id, WeaponAPI.WeaponType weaponType, WeaponAPI.WeaponSize slotSize, SlotType slotType,
		Vector2f displayPosition, SlotNode slotNode, float angle, float arc) {
		this.displayPosition = displayPosition;
		this.id = id;
		this.weaponType = weaponType;
		this.slotType = slotType;
		this.slotSize = slotSize;
		this.angle = angle;
		this.arc = arc;
		this.node = slotNode;
	}

	public float distanceFromArc(Ship ship, Vector2f target) {
		// Takes the angle from the slot's world position to the target and passes it to
		// Utils.getDistanceFromArc with the arc centre, facing plus slot angle, and the arc width.
		float a = Utils.getAngle(Vector2f.sub(target, computePosition(ship), new Vector2f()));
		return Utils.getDistanceFromArc(ship.getFacing() + angle, arc, a);
	}
	
	public float computeMidArcAngle(ShipAPI ship) {
		// No wrapping is done: facing 350 plus angle 20 gives 370.
		return ship.getFacing() + angle;
	}
	
	@Override
	public Vector2f computePosition(CombatEntityAPI entity) {
		// Rotates the node by the entity's facing and adds the entity location. Example: node (10,
		// 0), facing 90 and location (100, 100) give cos about 0 and sin 1, so x gains about 0 and
		// y gains 10, giving about (100, 110).
		Vector2f n = getNode().getPosition();
		float f = entity.getFacing();
		Vector2f result = new Vector2f(entity.getLocation());
		float cos = (float) Math.cos(Math.toRadians(f));
		float sin = (float) Math.sin(Math.toRadians(f));
		result.x += (n.x * cos - n.y * sin);
		result.y += (n.x * sin + n.y * cos);
		return result;
	}
	
	public Vector2f computePosition(CombatEntityAPI entity, Vector2f offset) {
		if (offset == null) return computePosition(entity);
		
		Vector2f n = getNode().getPosition();
		// offset is rotated by the slot angle and applied in the opposite direction
		offset = Utils.rotate(offset, getAngle());
		offset.negate();
		
		float f = entity.getFacing();
		Vector2f result = new Vector2f(entity.getLocation());
		float cos = (float) Math.cos(Math.toRadians(f));
		float sin = (float) Math.sin(Math.toRadians(f));
		// The shifted node is rotated by facing, not the node alone, so the offset ends up turned
		// by both the slot angle and the facing.
		result.x += ((n.x + offset.x) * cos - (n.y + offset.y) * sin);
		result.y += ((n.x + offset.x) * sin + (n.y + offset.y) * cos);
		return result;
	}
	
	/**
	 * Same arithmetic as the CombatEntityAPI overload; Java picks this one when the argument's
	 * static type is Ship.
	 */
	public Vector2f computePosition(Ship ship, Vector2f offset) {
		if (offset == null) return computePosition(ship);
		
		Vector2f n = getNode().getPosition();
		offset = Utils.rotate(offset, getAngle());
		offset.negate();
		
		float f = ship.getFacing();
		Vector2f result = new Vector2f(ship.getLocation());
		float cos = (float) Math.cos(Math.toRadians(f));
		float sin = (float) Math.sin(Math.toRadians(f));
		result.x += ((n.x + offset.x) * cos - (n.y + offset.y) * sin);
		result.y += ((n.x + offset.x) * sin + (n.y + offset.y) * cos);
		return result;
	}
	
	public Vector2f computeRelativePosition(CombatEntityAPI entity) {
		return computeRelativePosition(entity.getFacing());
	}
	
	/**
	 * Same rotation as computePosition without adding the location, giving the slot's offset from
	 * the entity's location at the given facing.
	 */
	public Vector2f computeRelativePosition(float facing) {
		Vector2f n = getNode().getPosition();
		float f = facing;
		Vector2f result = new Vector2f();
		float cos = (float) Math.cos(Math.toRadians(f));
		float sin = (float) Math.sin(Math.toRadians(f));
		result.x += (n.x * cos - n.y * sin);
		result.y += (n.x * sin + n.y * cos);
		return result;
	}
	
	public Vector2f getNodePositionWithOffset(Vector2f offset) {
		// Works in the entity's own frame with no facing applied, and without an offset it returns
		// a copy of the node position.
		if (offset == null) return new Vector2f(getNode().getPosition());
		offset = Utils.rotate(offset, getAngle());
		offset.negate();
		return Vector2f.add(getNode().getPosition(), offset, new Vector2f());
	}
	
	public Vector2f computeRelativePosition(float facing, Vector2f offset) {
		if (offset == null) return computeRelativePosition(facing);
		Vector2f n = getNode().getPosition();
		offset = Utils.rotate(offset, getAngle());
		offset.negate();
		
		float f = facing;
		Vector2f result = new Vector2f();
		float cos = (float) Math.cos(Math.toRadians(f));
		float sin = (float) Math.sin(Math.toRadians(f));
		result.x += ((n.x + offset.x) * cos - (n.y + offset.y) * sin);
		result.y += ((n.x + offset.x) * sin + (n.y + offset.y) * cos);
		return result;
	}
	
	
	public Vector2f computeLaunchPosition(int index, Ship ship) {
		
		// With no launch points, a copy of the ship's own location is used.
		if (launchPoints.size() <= 0) {
			return new Vector2f(ship.getLocation());
		}
		
		// The index wraps around: with three launch points, index 7 uses point 1. A negative index
		// keeps its sign under % and makes get throw.
		int i = index % launchPoints.size();
		Vector2f n = launchPoints.get(i).getPosition();
		float f = ship.getFacing();
		Vector2f result = new Vector2f(ship.getLocation());
		float cos = (float) Math.cos(Math.toRadians(f));
		float sin = (float) Math.sin(Math.toRadians(f));
		result.x += (n.x * cos - n.y * sin);
		result.y += (n.x * sin + n.y * cos);
		return result;
	}
	
	public Vector2f computeRelativeLaunchPosition(int index, Ship ship) {
		// Relative form of computeLaunchPosition: the same wrap and rotation, measured from the
		// origin instead of the ship location.
		if (launchPoints.size() <= 0) {
			return new Vector2f();
		}
		
		int i = index % launchPoints.size();
		Vector2f n = launchPoints.get(i).getPosition();
		float f = ship.getFacing();
		Vector2f result = new Vector2f();
		float cos = (float) Math.cos(Math.toRadians(f));
		float sin = (float) Math.sin(Math.toRadians(f));
		result.x += (n.x * cos - n.y * sin);
		result.y += (n.x * sin + n.y * cos);
		return result;
	}
	
	public boolean weaponFits(WeaponSpecAPI spec) {
		if (spec == null) return false;
		// A weapon whose size ordinal is above the slot's is rejected before any type check.
		if (spec.getSize().ordinal() > slotSize.ordinal()) return false;
		
		WeaponType mountType = spec.getMountType();
		// Station modules and system weapons, whether by mount type or by the SYSTEM AI hint,
		// never fit, even in a slot of the same type.
		if (mountType == WeaponType.STATION_MODULE) return false;
		if (mountType == WeaponType.SYSTEM) return false;
		
		if (spec.getAIHints().contains(AIHints.SYSTEM)) return false;
		
		// The first four rules let a mixed-type weapon go into a slot of a type it covers or into
		// its own type; the last four let a plain weapon go into a mixed slot that includes its
		// type. Example: a HYBRID weapon fits ENERGY, BALLISTIC, UNIVERSAL or HYBRID slots.
		boolean directMatch = mountType == weaponType;
		boolean compatible = false;
		
		compatible |= mountType == WeaponType.HYBRID && (
				weaponType == WeaponType.ENERGY ||
				weaponType == WeaponType.BALLISTIC ||
				weaponType == WeaponType.UNIVERSAL ||
				weaponType == WeaponType.HYBRID);
		
		compatible |= mountType == WeaponType.SYNERGY && (
				weaponType == WeaponType.ENERGY ||
				weaponType == WeaponType.MISSILE ||
				weaponType == WeaponType.UNIVERSAL ||
				weaponType == WeaponType.SYNERGY);
		
		compatible |= mountType == WeaponType.COMPOSITE && (
				weaponType == WeaponType.BALLISTIC ||
				weaponType == WeaponType.MISSILE ||
				weaponType == WeaponType.UNIVERSAL ||
				weaponType == WeaponType.COMPOSITE);
		
		compatible |= mountType == WeaponType.UNIVERSAL && (
				weaponType == WeaponType.BALLISTIC ||
				weaponType == WeaponType.MISSILE ||
				weaponType == WeaponType.ENERGY ||
				weaponType == WeaponType.HYBRID ||
				weaponType == WeaponType.COMPOSITE ||
				weaponType == WeaponType.SYNERGY);
		
		compatible |= weaponType == WeaponType.HYBRID &&
				(mountType == WeaponType.ENERGY || mountType == WeaponType.BALLISTIC);
		
		compatible |= weaponType == WeaponType.SYNERGY &&
		(mountType == WeaponType.ENERGY || mountType == WeaponType.MISSILE);
		
		compatible |= weaponType == WeaponType.COMPOSITE &&
				(mountType == WeaponType.BALLISTIC || mountType == WeaponType.MISSILE);
		
		compatible |= weaponType == WeaponType.UNIVERSAL &&
				(mountType == WeaponType.BALLISTIC ||
				mountType == WeaponType.MISSILE ||
				mountType == WeaponType.ENERGY);
		
		// This only removes cross-type fits; a weapon restricted to its mount type still fits a
		// slot of exactly that type.
		if (spec.isRestrictToSpecifiedMountType()) {
			compatible = false;
		}
		
		// A pair can be both a direct and a compatible match, as with a HYBRID weapon in a HYBRID
		// slot; it then follows only the direct-match size rule below.
		if (!directMatch && !compatible) return false;
		
		// a direct match may be at most one size smaller than the slot
		if (directMatch) {
			// Example with ordinals: in a slot of ordinal 2, a direct match of ordinal 1 or 2 fits
			// and one of ordinal 0 does not.
			if (spec.getSize().ordinal() < slotSize.ordinal() - 1) {
				return false;
			}
		}
		
		// a cross-type match must be exactly the slot size
		if (!directMatch && compatible) {
			// Example: a HYBRID weapon of ordinal 1 fits an ENERGY slot of ordinal 1 but not one
			// of ordinal 2.
			if (spec.getSize().ordinal() != slotSize.ordinal()) {
				return false;
			}
		}
		
		return true;
	}

	public boolean isSystemSlot() {
		if (weaponType == WeaponType.SYSTEM) return true;
		return false;
	}

	public boolean isBuiltIn() {
		if (weaponType == WeaponType.BUILT_IN) return true;
		return false;
	}
	
	public boolean isDecorative() {
		if (weaponType == WeaponType.DECORATIVE) return true;
		return false;
	}
}
