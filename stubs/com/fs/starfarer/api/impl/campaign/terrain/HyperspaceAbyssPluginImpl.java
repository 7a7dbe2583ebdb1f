/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the abyss, the
 * deep hyperspace far out from the sector's center. Depth grows from 0 where the abyss starts to
 * 1 a ramp further out, and on beyond that uncapped.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.terrain;

import org.lwjgl.util.vector.Vector2f;

public class HyperspaceAbyssPluginImpl {
	/** Distance from the center of hyperspace where the abyss starts. */
	public static final float ABYSS_START_DISTANCE = 60000f;
	/** Distance over which depth grows from 0 to 1. */
	public static final float ABYSS_RAMP = 10000f;
	/** Fleets that do not mean to go deeper turn back from this depth. */
	public static final float DEPTH_THRESHOLD_FOR_FLEETS_FLEEING = 0.5f;

	/**
	 * The depth at the point: 0 inside the start distance, 0.5 half a ramp past it, 1 at a full
	 * ramp; more than 1 further out only when uncapped.
	 */
	public static float getDepth(Vector2f loc, boolean uncapped) {
		float depth = (loc.length() - ABYSS_START_DISTANCE) / ABYSS_RAMP;
		if (depth < 0) depth = 0f;
		if (!uncapped && depth > 1) depth = 1f;
		return depth;
	}
}
