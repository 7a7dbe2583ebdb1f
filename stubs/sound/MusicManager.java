/*
 * Stand-in for the engine library's music manager (outside code, not served by any registry). No
 * sound device is used here: each group holds the stream it plays, and the current stream is the
 * one started last that still plays. Streams never run out, since nothing is decoded.
 */
package sound;

import java.util.HashMap;
import java.util.Map;

public class MusicManager {
	private static MusicManager instance = new MusicManager();

	private Map<Integer, MusicStream> playing = new HashMap<Integer, MusicStream>();
	private Map<Integer, Integer> priorities = new HashMap<Integer, Integer>();
	private MusicStream current;

	public static MusicManager getInstance() {
		return instance;
	}

	public synchronized void play(int group, MusicStream stream) {
		playing.put(group, stream);
		priorities.remove(group);
		current = stream;
	}

	/** A stream of lower priority than the one the group plays does not replace it. */
	public synchronized void playPriority(int group, int priority, MusicStream stream) {
		Integer held = priorities.get(group);
		if (held != null && playing.containsKey(group) && held > priority) return;
		play(group, stream);
		priorities.put(group, priority);
	}

	public synchronized void stop(int group) {
		MusicStream stream = playing.remove(group);
		priorities.remove(group);
		if (stream != null && stream == current) current = null;
		if (stream != null) stream.dispose();
	}

	/** Takes the group's stream out without ending it, so it can be played again later. */
	public synchronized void detach(int group) {
		MusicStream stream = playing.remove(group);
		priorities.remove(group);
		if (stream != null && stream == current) current = null;
	}

	public synchronized boolean isPlaying() {
		return !playing.isEmpty();
	}

	/** The group's stream, or null. */
	public synchronized MusicStream getStream(int group) {
		return playing.get(group);
	}

	public synchronized MusicStream getCurrentStream() {
		if (current == null && !playing.isEmpty()) return playing.values().iterator().next();
		return current;
	}
}
