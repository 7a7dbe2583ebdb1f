package com.fs.starfarer.music;

import org.lwjgl.util.vector.Vector2f;

/**
 * Plays the game's sounds relative to the listener. Sounds farther than maxDistance from the
 * listener are not played.
 */
public class SoundPlayer {
	public static float maxDistance = 2000f;

	private static Vector2f listenerPosition = new Vector2f();

	public static Vector2f getListenerPosition() {
		return listenerPosition;
	}
}
