/*
 * Stand-in for the engine library's music stream (outside code, not served by any registry). No
 * sound device is used here: the stream keeps its id and volume and plays nothing.
 */
package sound;

public class MusicStream {
	private String id;
	private float volume = 1f;

	MusicStream(String id) {
		this.id = id;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	/** Nothing is decoded ahead of play. */
	public void preload() {
	}
}
