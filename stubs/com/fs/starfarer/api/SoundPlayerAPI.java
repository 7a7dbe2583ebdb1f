/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the sound
 * and music player. Only the members this code calls.
 */
package com.fs.starfarer.api;

public interface SoundPlayerAPI {
	void playUISound(String id, float pitch, float volume);

	void setSuspendDefaultMusicPlayback(boolean suspend);

	void playCustomMusic(int fadeOutIfAny, int fadeIn, String musicId, boolean looping);

	void stopCurrentMusicInstantly();
}
