/*
 * Stand-in for the game's modding API utility class (outside code, not served by any registry).
 * Only the members this code calls, computed for real.
 */
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.MusicPlayerPlugin;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;
import com.fs.starfarer.api.impl.SimulatorPluginImpl;
import com.fs.starfarer.combat.entities.ship.DamageResult;

import java.awt.Color;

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

	/** A new id, unique for the run: 32 hexadecimal digits. */
	public static String genUID() {
		return java.util.UUID.randomUUID().toString().replace("-", "");
	}

	/** The number format of the interface: whole numbers with thousands separators. */
	public static java.text.DecimalFormat getFormat() {
		return new java.text.DecimalFormat("#,##0", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.US));
	}

	/** The distance in light years between two points of hyperspace. */
	public static float getDistanceLY(Vector2f from, Vector2f to) {
		return getDistance(from, to) / com.fs.starfarer.api.Global.getSettings().getFloat("unitsPerLightYear");
	}

	/** The market's immigration rules. */
	public static com.fs.starfarer.api.campaign.econ.ImmigrationPlugin getImmigrationPlugin(com.fs.starfarer.api.campaign.econ.MarketAPI market) {
		return new com.fs.starfarer.api.impl.campaign.population.CoreImmigrationPluginImpl(market);
	}

	/** The plugin of the market's local resources submarket, or null when it has none. */
	public static com.fs.starfarer.api.campaign.SubmarketPlugin getLocalResources(com.fs.starfarer.api.campaign.econ.MarketAPI market) {
		com.fs.starfarer.api.campaign.econ.SubmarketAPI sub = market.getSubmarket("local_resources");
		if (sub == null) return null;
		return sub.getPlugin();
	}

	/** The first of the market's industries that is still being built, or null. */
	public static com.fs.starfarer.api.campaign.econ.Industry getCurrentlyBeingConstructed(com.fs.starfarer.api.campaign.econ.MarketAPI market) {
		for (com.fs.starfarer.api.campaign.econ.Industry ind : market.getIndustries()) {
			if (ind.isBuilding()) return ind;
		}
		return null;
	}

	/** The quality of ships a market builds, from its stability: stability 10 gives 1. */
	public static float getShipQuality(com.fs.starfarer.api.campaign.econ.MarketAPI market) {
		return market.getStabilityValue() / 10f;
	}

	/**
	 * How deep in the abyss of hyperspace the player's fleet is, 0 outside it. Hyperspace here has
	 * no abyss, so the depth is always 0.
	 */
	public static float getAbyssalDepthOfPlayer() {
		return 0f;
	}
}
