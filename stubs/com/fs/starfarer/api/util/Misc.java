/*
 * Stand-in for the game's modding API utility class (outside code, not served by any registry).
 * Only the members this code calls, computed for real.
 */
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.MusicPlayerPlugin;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.api.impl.SimulatorPluginImpl;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import java.awt.Color;
import java.util.UUID;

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

	/** A new id, unique among all the ids this gives out. */
	public static String genUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The text with its first letter in upper case; null and "" come back as they are. */
	public static String ucFirst(String text) {
		if (text == null || text.isEmpty()) return text;
		return text.substring(0, 1).toUpperCase() + text.substring(1);
	}

	/** The distance between the points in light-years, by the setting unitsPerLightYear. */
	public static float getDistanceLY(Vector2f from, Vector2f to) {
		return getDistance(from, to) / Global.getSettings().getFloat("unitsPerLightYear");
	}

	/** The colour a fraction of the way from one to the other, alpha included. */
	public static Color interpolateColor(Color from, Color to, float fraction) {
		fraction = Math.max(0f, Math.min(1f, fraction));
		return new Color((int) (from.getRed() + (to.getRed() - from.getRed()) * fraction),
				(int) (from.getGreen() + (to.getGreen() - from.getGreen()) * fraction),
				(int) (from.getBlue() + (to.getBlue() - from.getBlue()) * fraction),
				(int) (from.getAlpha() + (to.getAlpha() - from.getAlpha()) * fraction));
	}

	/** A copy of the colour with the alpha given, clamped to 0 to 255. */
	public static Color setAlpha(Color color, int alpha) {
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), Math.max(0, Math.min(255, alpha)));
	}
}
