/*
 * Stand-in for the game's modding API utility class (outside code, not served by any registry).
 * Only the members this code calls, computed for real.
 */
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.MusicPlayerPlugin;
import com.fs.starfarer.api.characters.PersonAPI;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.api.impl.SimulatorPluginImpl;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import java.awt.Color;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.lwjgl.util.vector.Vector2f;

public class Misc {
	/** The shared random source. */
	public static java.util.Random random = new java.util.Random();

	private static MusicPlayerPlugin musicPlayerPlugin = new MusicPlayerPluginImpl();
	private static SimulatorPluginImpl simulatorPlugin = new SimulatorPluginImpl();

	/** Text that stands out: numbers and names in the interface's paragraphs. */
	private static final Color HIGHLIGHT = new Color(255, 200, 0, 255);
	/** Text that warns: losses, penalties, dangers. */
	private static final Color NEGATIVE_HIGHLIGHT = new Color(255, 80, 80, 255);

	public static MusicPlayerPlugin getMusicPlayerPlugin() {
		return musicPlayerPlugin;
	}

	public static SimulatorPluginImpl getSimulatorPlugin() {
		return simulatorPlugin;
	}

	public static Color getHighlightColor() {
		return HIGHLIGHT;
	}

	public static Color getNegativeHighlightColor() {
		return NEGATIVE_HIGHLIGHT;
	}

	/** The unit vector at the angle, in degrees counter-clockwise from the x axis. */
	public static Vector2f getUnitVectorAtDegreeAngle(float degrees) {
		double radians = Math.toRadians(degrees);
		return new Vector2f((float) Math.cos(radians), (float) Math.sin(radians));
	}

	/**
	 * A hit glow sized to the damage the hit did, against the damage it was meant to do: the base
	 * size at full effect, shrinking with the square root of the share, to no less than a quarter.
	 */
	public static float getHitGlowSize(float baseSize, float baseDamage, DamageResult result) {
		if (result == null || baseDamage <= 0) return baseSize;
		float dealt = result.getDamageToHull() + result.getDamageToPrimaryArmorCell() + result.getDamageToShields();
		float share = Math.max(0.0625f, Math.min(1f, dealt / baseDamage));
		return baseSize * (float) Math.sqrt(share);
	}

	public static float getDistance(Vector2f from, Vector2f to) {
		return Vector2f.sub(to, from, new Vector2f()).length();
	}

	/** The angle of the vector in degrees, in [0, 360). */
	public static float getAngleInDegrees(Vector2f v) {
		float angle = (float) Math.toDegrees(Math.atan2(v.y, v.x));
		return angle < 0 ? angle + 360f : angle;
	}

	/** The angle of the direction from one point to the other. */
	public static float getAngleInDegrees(Vector2f from, Vector2f to) {
		return getAngleInDegrees(Vector2f.sub(to, from, new Vector2f()));
	}

	/** A colour written as [r, g, b, a], or the default when the key is missing. */
	public static Color optColor(JSONObject json, String key, Color defaultColor) {
		JSONArray c = json.optJSONArray(key);
		if (c == null) return defaultColor;
		return new Color(c.optInt(0), c.optInt(1), c.optInt(2), c.optInt(3, 255));
	}

	/** How far apart two angles are, in [0, 180]. */
	public static float getAngleDiff(float a, float b) {
		float diff = Math.abs((b - a) % 360f);
		return diff > 180f ? 360f - diff : diff;
	}

	public static class FleetFilter {
	}

	/** The colour of the player's own things in the interface. */
	private static final Color BASE_PLAYER = new Color(170, 222, 255, 255);
	private static final long START_TIME = System.currentTimeMillis();
	private static long uidCounter = 0;

	/** An id no other object of this run has: the time the game started and a counter, in hex. */
	public static synchronized String genUID() {
		return Long.toHexString(START_TIME) + Long.toHexString(uidCounter++);
	}

	public static Color getBasePlayerColor() {
		return BASE_PLAYER;
	}

	/** The items joined as in a sentence: "a", "a和b", "a、b和c". */
	public static String getAndJoined(List<String> items) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) result.append(i == items.size() - 1 ? "和" : "、");
			result.append(items.get(i));
		}
		return result.toString();
	}

	/** What story points are called in the interface's texts. */
	public static final String STORY = "故事";

	/** The colour of story points and of what spends them. */
	private static final Color STORY_OPTION = new Color(255, 215, 120, 255);

	public static Color getStoryOptionColor() {
		return STORY_OPTION;
	}

	/** The number with its thousands grouped: 1234567 gives "1,234,567". */
	public static String getWithDGS(long value) {
		return String.format(Locale.ROOT, "%,d", value);
	}

	/** The tag of officers hired for a time, who serve outside the officer limit. */
	public static final String MERCENARY_TAG = "mercenary";

	/** Whether the person is a mercenary officer: one with the mercenary tag. */
	public static boolean isMercenary(PersonAPI person) {
		return person != null && person.hasTag(MERCENARY_TAG);
	}
}
