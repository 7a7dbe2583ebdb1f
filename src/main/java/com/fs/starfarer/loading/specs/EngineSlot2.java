/*
 * Extends the basic nozzle with what a hull file gives it: the slot node it sits on, a flame style
 * or a style spec, flame width and length, and contrail flags. Hull specs keep these slots in
 * their engine list and clone them one by one when a hull is copied. The nested EngineStyleSpec
 * turns JSON into flame and trail colours, and getEngineStyle can fall back to a white style.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.loading.JSONUtils;

import java.awt.Color;

import org.json.JSONException;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

/**
 * An engine nozzle as a hull spec lists it; a ship built from the hull takes it as one of its
 * engines.
 */
public class EngineSlot2 extends EngineSlot implements Cloneable {
	/**
	 * This is the same vector object the base class holds as its location, so changing it in place
	 * also moves what computePosition returns.
	 */
	private Vector2f position;

	public EngineSlot2(Vector2f position, float angle) {
		super(position, angle);
		this.position = position;
	}

	/** Where the nozzle sits in the ship's frame. */
	public Vector2f getPosition() {
		return position;
	}

	/** The look of a nozzle's flame: a listed style, or CUSTOM with its own style spec. */
	public enum EngineStyle {
		LOW_TECH,
		MIDLINE,
		HIGH_TECH,
		CUSTOM,
	}

	/**
	 * An engine style read from data: "engineColor" (the flame, default white) and
	 * "contrailColor" (the trail, default the flame's colour).
	 */
	public static class EngineStyleSpec {
		private String id;
		private Color color = Color.white;
		private Color contrailColor = Color.white;

		public EngineStyleSpec(String id, JSONObject json) throws JSONException {
			this.id = id;
			// The flame colour is read first because the trail falls back to it; with only
			// "engineColor" given, both colours come out the same.
			color = JSONUtils.optColor(json, "engineColor", Color.white);
			contrailColor = JSONUtils.optColor(json, "contrailColor", color);
		}

		public String getId() {
			return id;
		}

		public Color getColor() {
			return color;
		}

		public Color getContrailColor() {
			return contrailColor;
		}
	}

	private SlotNode node;
	private EngineStyle style;
	private EngineStyleSpec styleSpec;
	private float width;
	private float length;
	private boolean smallContrail = false;
	private boolean largeContrail = false;

	/** A nozzle read from a hull file: its node, style, flame width and length, and angle. */
	public EngineSlot2(SlotNode node, EngineStyle style, float width, float length, float angle) {
		// The node must not be null, because its position vector is read before any field is set
		// and becomes both the location and the position of the slot.
		this(node.getPosition(), angle);
		this.node = node;
		this.style = style;
		this.width = width;
		this.length = length;
	}

	/** A copy whose style, size and angle can change without changing this slot. */
	public EngineSlot2 clone() {
		try {
			// The copy is shallow. Fields replaced through setters stay apart, but the node, the
			// style spec and the position vector are the same objects in both slots.
			return (EngineSlot2) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public SlotNode getNode() {
		return node;
	}

	public EngineStyle getStyle() {
		return style;
	}

	public void setStyle(EngineStyle style) {
		this.style = style;
	}

	public void setStyleSpec(EngineStyleSpec styleSpec) {
		this.styleSpec = styleSpec;
	}

	/** A style given in the hull file itself, under the id. */
	public void setInlineStyleSpec(JSONObject json, String id) throws JSONException {
		this.styleSpec = new EngineStyleSpec(id, json);
	}

	/**
	 * The nozzle's style spec; with orDefault, a white style when it has none.
	 */
	public EngineStyleSpec getEngineStyle(boolean orDefault) {
		// Without orDefault, an unset spec gives null. The default is built anew on each call from
		// an empty JSON object, so both of its colours are white and its id is the style's name,
		// or "CUSTOM" when no style is set.
		if (styleSpec == null && orDefault) {
			try {
				return new EngineStyleSpec(style == null ? "CUSTOM" : style.name(), new JSONObject());
			} catch (JSONException e) {
				// The constructor declares JSONException, so the exception is rethrown unchecked.
				throw new RuntimeException(e);
			}
		}
		return styleSpec;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getLength() {
		return length;
	}

	public void setLength(float length) {
		this.length = length;
	}

	public boolean isSmallContrail() {
		return smallContrail;
	}

	public void setSmallContrail(boolean smallContrail) {
		this.smallContrail = smallContrail;
	}

	public boolean isLargeContrail() {
		return largeContrail;
	}

	public void setLargeContrail(boolean largeContrail) {
		this.largeContrail = largeContrail;
	}

	/** A nozzle with no flame width shows nothing. */
	public boolean isHidden() {
		// A width of zero or less hides the nozzle, whatever its length.
		return width <= 0;
	}

	/** A nozzle that burns only while the ship's system runs is dark outside combat. */
	public boolean isDisabled() {
		return isSystemActivated();
	}
}
