/*
 * Stand-in for the engine library's music stream (outside code, not served by any registry). No
 * sound device is used here: the stream keeps its files, volume and looping and plays nothing.
 */
package sound;

import java.util.List;

public class MusicStream {
	private String name;
	private List<StreamSources.StreamOpener> data;
	private float volume = 1f;
	private boolean looping = false;

	/** Data null means the stream's first file could not be opened. */
	MusicStream(String name, List<StreamSources.StreamOpener> data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	/** The files the stream plays in order, or null when it has nothing to play. */
	public List<StreamSources.StreamOpener> getData() {
		return data;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public float getVolume() {
		return volume;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public boolean isLooping() {
		return looping;
	}

	/** Nothing is decoded ahead of play. */
	public void preload() {
	}

	public void dispose() {
		data = null;
	}
}
