/*
 * Stand-in for the engine library's sound (outside code, not served by any registry). No sound
 * device is used here: a sound keeps its file and data, and while it "plays" it holds a source
 * from the pool and keeps its pitch, volume and position, but nothing is heard.
 */
package sound;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Sound {
	private static Map<String, Sound> loaded = new HashMap<String, Sound>();

	private String file;
	private byte[] data;
	private SoundSourcePool.Source source;
	private float pitch = 1f;
	private float volume = 1f;
	private float x;
	private float y;

	/** A silent sound. */
	public Sound() {
	}

	public Sound(String file) {
		this.file = file;
	}

	/** Reads the sound's data and keeps it under its id. */
	public Sound(String file, String id, InputStream data) throws IOException {
		this.file = file;
		this.data = data.readAllBytes();
		synchronized (loaded) {
			loaded.put(id, this);
		}
	}

	/** Takes a source from the pool, if one is free, and keeps the parameters. */
	public void play(float pitch, float volume, float x, float y, float referenceDistance, float vx, float vy, float offset) {
		if (source == null) source = SoundSourcePool.getInstance().acquire(this);
		this.pitch = pitch;
		this.volume = volume;
		this.x = x;
		this.y = y;
	}

	public void stop() {
		if (source != null) SoundSourcePool.getInstance().release(source);
		source = null;
	}

	public boolean isPlaying() {
		return source != null;
	}

	/** The source the sound plays on; null when it does not play. */
	public SoundSourcePool.Source getSound() {
		return source;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public String getFile() {
		return file;
	}

	public float getVolume() {
		return volume;
	}
}
