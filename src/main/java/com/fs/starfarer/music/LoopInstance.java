/*
 * Tracks one looping sound's pitch, volume, position and velocity for a source, plus a fade
 * factor. advance moves the fade toward 1 while the loop plays and toward 0 after markStopping.
 * Every refresh and advance writes volume times fade to the sound handle, so the heard level
 * follows both the requested volume and the fade. isFinished becomes true only once a stopping
 * loop has faded to zero.
 */
package com.fs.starfarer.music;

import java.util.Objects;

import sound.Sound;

/**
 * One looping sound for one source: it fades in while it is kept alive and fades out once it is
 * marked stopping.
 */
public class LoopInstance {
	private Sound handle;
	private Object source;
	private float pitch;
	private float volume;
	private float x;
	private float y;
	private float velocityX;
	private float velocityY;
	private float fadeIn;
	private float fadeOut;
	/** 0 silent, 1 at full volume. */
	private float fade = 0f;
	private boolean stopping = false;

	public LoopInstance(Sound sound, Object source, float pitch, float volume, float x, float y,
			float velocityX, float velocityY, float fadeIn, float fadeOut) {
		this.handle = sound;
		this.source = source;
		this.fadeIn = fadeIn;
		this.fadeOut = fadeOut;
		// The fade is still 0 at this point, so the handle starts silent and becomes audible only
		// once advance raises the fade.
		refresh(pitch, volume, x, y, velocityX, velocityY);
	}

	public void refresh(float pitch, float volume, float x, float y, float velocityX, float velocityY) {
		this.pitch = pitch;
		this.volume = volume;
		this.x = x;
		this.y = y;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		handle.setVolume(volume * fade);
	}

	public void advance(float amount) {
		if (stopping) {
			// Fades out linearly over fadeOut: with fadeOut 2 and steps of 0.5, a fade of 1 falls
			// to 0.75, 0.5, 0.25 and then 0; a fadeOut of 0 or less cuts straight to 0.
			fade = fadeOut > 0 ? Math.max(0f, fade - amount / fadeOut) : 0f;
		} else {
			// Fades in the same way, clamped at 1; a fadeIn of 0 or less jumps straight to full
			// volume.
			fade = fadeIn > 0 ? Math.min(1f, fade + amount / fadeIn) : 1f;
		}
		handle.setVolume(volume * fade);
	}

	public void markStopping() {
		// Nothing clears this flag, so once a loop is stopping it only fades out.
		stopping = true;
	}

	public boolean isFinished() {
		return stopping && fade <= 0f;
	}

	/** Loops for the same source overlap: only one of them should be heard. */
	public boolean overlaps(LoopInstance other) {
		// Compares by identity, not equals, so two equal but distinct source objects do not
		// overlap.
		return source == other.source;
	}

	/** A loop takes over another's parameters when both play the same sound. */
	public boolean canAbsorb(LoopInstance other) {
		// Objects.equals treats two null files as equal and does not throw when either file is
		// null.
		return Objects.equals(handle.getFile(), other.handle.getFile());
	}

	public Sound getHandle() {
		return handle;
	}

	public float getPitch() {
		return pitch;
	}

	public float getVolume() {
		return volume;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getVelocityX() {
		return velocityX;
	}

	public float getVelocityY() {
		return velocityY;
	}
}
