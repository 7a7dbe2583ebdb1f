/*
 * Stand-in for the game's modding API utility class (outside code, not served by any registry).
 * Only the members this code calls, computed for real.
 */
package com.fs.starfarer.api.util;

import com.fs.starfarer.api.MusicPlayerPlugin;
import com.fs.starfarer.api.impl.MusicPlayerPluginImpl;

import org.lwjgl.util.vector.Vector2f;

public class Misc {
	private static MusicPlayerPlugin musicPlayerPlugin = new MusicPlayerPluginImpl();

	public static MusicPlayerPlugin getMusicPlayerPlugin() {
		return musicPlayerPlugin;
	}

	/** The unit vector at the angle, in degrees counter-clockwise from the x axis. */
	public static Vector2f getUnitVectorAtDegreeAngle(float degrees) {
		double radians = Math.toRadians(degrees);
		return new Vector2f((float) Math.cos(radians), (float) Math.sin(radians));
	}

	public static float getDistance(Vector2f from, Vector2f to) {
		return Vector2f.sub(to, from, new Vector2f()).length();
	}
}
