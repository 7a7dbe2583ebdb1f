/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a kind of ping,
 * the ring that spreads out from an entity on the campaign map, fired a number of times with a
 * delay between, each with its sound.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.loading;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignPingSpec {
	private String id;
	private Color color;
	private float range;
	private float width;
	private float duration;
	private float delay;
	private int num;
	private List<String> sounds = new ArrayList<String>();

	/**
	 * Reads "color" ([r, g, b, a], white when missing), "range" (how far the ring spreads, 100),
	 * "width" (20), "duration" (seconds each ring lasts, 1), "num" (rings fired, 1), "delay"
	 * (seconds between rings, 1) and "sounds" (one per ring, empty for silence).
	 */
	public CampaignPingSpec(String id, JSONObject json) throws JSONException {
		this.id = id;
		color = Color.white;
		JSONArray c = json.optJSONArray("color");
		if (c != null) {
			color = new Color(c.getInt(0), c.getInt(1), c.getInt(2), c.length() > 3 ? c.getInt(3) : 255);
		}
		range = (float) json.optDouble("range", 100);
		width = (float) json.optDouble("width", 20);
		duration = (float) json.optDouble("duration", 1);
		num = json.optInt("num", 1);
		delay = (float) json.optDouble("delay", 1);
		JSONArray s = json.optJSONArray("sounds");
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				sounds.add(s.optString(i, ""));
			}
		}
	}

	public String getId() {
		return id;
	}

	public Color getColor() {
		return color;
	}

	public float getRange() {
		return range;
	}

	public float getWidth() {
		return width;
	}

	public float getDuration() {
		return duration;
	}

	/** Seconds between one ring and the next. */
	public float getDelay() {
		return delay;
	}

	/** How many rings are fired. */
	public int getNum() {
		return num;
	}

	/** The sound of each ring, by its index; an empty entry is silent. */
	public List<String> getSounds() {
		return sounds;
	}
}
