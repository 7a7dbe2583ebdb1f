/*
 * Stand-in for the engine library's sound (outside code, not served by any registry). No sound
 * device is used here: a sound keeps its file and data and plays nothing.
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
}
