/*
 * Static helpers that play either a given sound spec at a point or a random sound from a sound set
 * looked up by id, all measured against one shared listener position. Every variant ends in the
 * first playSound. That method drops sounds farther than maxDistance and multiplies the caller's
 * pitch and volume by the spec's own.
 */
package com.fs.starfarer.music;

import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.SoundSet;
import com.fs.starfarer.loading.specs.SoundSpec;

import org.lwjgl.util.vector.Vector2f;

/**
 * Plays the game's sounds relative to the listener. Sounds farther than maxDistance from the
 * listener are not played.
 */
public class SoundPlayer {
	/**
	 * Public and mutable: changing it changes both the cutoff distance and the range passed to
	 * every sound played.
	 */
	public static float maxDistance = 2000f;

	/**
	 * getListenerPosition returns this vector itself, so callers move the listener by setting its
	 * fields.
	 */
	private static Vector2f listenerPosition = new Vector2f();

	public static Vector2f getListenerPosition() {
		return listenerPosition;
	}

	/** Plays the sound at the point, scaled by the spec's pitch and volume, if it is in earshot. */
	public static void playSound(SoundSpec sound, float pitch, float volume, Vector2f location, Vector2f velocity) {
		// Example: with the listener at 0,0, a sound at 1500,1500 lies about 2121 away, which is
		// over 2000, so it is skipped.
		if (Vector2f.sub(location, listenerPosition, new Vector2f()).length() > maxDistance) return;
		sound.createSound().play(pitch * sound.getPitch(), volume * sound.getVolume(), location.x, location.y,
				maxDistance, velocity.x, velocity.y, 0f);
	}

	public static void playSound(SoundSpec sound, float pitch, float volume, float x, float y, float vx, float vy) {
		playSound(sound, pitch, volume, new Vector2f(x, y), new Vector2f(vx, vy));
	}

	/** Plays a random sound of the sound set with the id; nothing when there is no such set. */
	public static void playSound(String soundSetId, float pitch, float volume, Vector2f location, Vector2f velocity) {
		SoundSet set = SpecStore.getSpec(SoundSet.class, soundSetId);
		SoundSpec sound = set == null ? null : set.pickRandomSound();
		if (sound != null) playSound(sound, pitch, volume, location, velocity);
	}

	/** Plays a random sound of the sound set where the listener is, as interface sounds are. */
	public static void playSound(String soundSetId, float pitch, float volume) {
		// The location copies the listener's position, so the distance is 0 and the sound passes
		// the distance check whenever maxDistance is not negative.
		playSound(soundSetId, pitch, volume, new Vector2f(listenerPosition), new Vector2f());
	}

}
