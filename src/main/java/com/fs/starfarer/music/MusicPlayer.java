/*
 * The lifecycle MusicController drives: reset on switch, play to resume, stop on leaving.
 */
package com.fs.starfarer.music;

public interface MusicPlayer {
	public void reset(Object stateToken);
	public void stop();
	public void play();
	public void stopAll();
	public void release();
	public Object getToken();
	public void dispose();
}
