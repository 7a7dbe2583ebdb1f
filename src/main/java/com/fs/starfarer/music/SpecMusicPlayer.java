/*
 * Passes its spec id and true to the base player, so the music set is fixed at construction.
 */
package com.fs.starfarer.music;

/**
 * Plays the music set registered for a state token. It loops, so stopping it keeps the stream for
 * the next play.
 */
public class SpecMusicPlayer extends MusicSetPlayer {
	public SpecMusicPlayer(Object stateToken, String specId) {
		super(stateToken, specId, true);
	}
}
