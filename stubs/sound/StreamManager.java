/*
 * Stand-in for the engine library's music stream manager (outside code, not served by any
 * registry): builds streams over files inside an archive or opened on demand.
 */
package sound;

import java.util.List;
import java.util.zip.ZipFile;

public class StreamManager {
	private static StreamManager instance = new StreamManager();

	public static StreamManager getInstance() {
		return instance;
	}

	public MusicStream createArchiveStream(String id, ZipFile archive, List<String> paths) {
		return new MusicStream(id);
	}

	public MusicStream createStream(String id, List<StreamSources.StreamOpener> openers) {
		return new MusicStream(id);
	}
}
