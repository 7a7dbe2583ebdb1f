/*
 * Stand-in for the engine library's pool of sound sources (outside code, not served by any
 * registry). No sound device is used here: a source only records which sound holds it.
 */
package sound;

import java.util.ArrayList;
import java.util.List;

public class SoundSourcePool {
	private static final int SOURCES = 64;

	/** One voice that a playing sound holds. */
	public static class Source {
		private final int id;
		private Sound sound;

		Source(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}
	}

	private static SoundSourcePool instance = new SoundSourcePool();

	private List<Source> sources = new ArrayList<Source>();

	private SoundSourcePool() {
		for (int i = 0; i < SOURCES; i++) sources.add(new Source(i));
	}

	public static SoundSourcePool getInstance() {
		return instance;
	}

	public List<Source> getSources() {
		return sources;
	}

	public synchronized boolean isPlaying(int id) {
		return sources.get(id).sound != null;
	}

	public synchronized void stop(int id) {
		Sound sound = sources.get(id).sound;
		if (sound != null) sound.stop();
	}

	/** A free source for the sound, or null when all are in use. */
	synchronized Source acquire(Sound sound) {
		for (Source source : sources) {
			if (source.sound == null) {
				source.sound = sound;
				return source;
			}
		}
		return null;
	}

	synchronized void release(Source source) {
		source.sound = null;
	}
}
