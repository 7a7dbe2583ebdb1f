/*
 * Lets sound code ask any object for the key that picks its sounds.
 */
package com.fs.starfarer.loading.specs;

/**
 * Something whose sounds are picked by a key, such as a weapon's id.
 */
public interface SoundKeySource {
	String getSoundKey();
}
