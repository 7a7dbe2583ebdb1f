/*
 * Stand-in for the engine library's music stream manager (outside code, not served by any
 * registry): builds streams over files opened on demand or inside an archive. A stream whose
 * first file does not open has no data.
 */
package sound;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StreamManager {
	private static StreamManager instance = new StreamManager();

	public static StreamManager getInstance() {
		return instance;
	}

	public MusicStream createArchiveStream(String id, final ZipFile archive, List<String> paths) {
		List<StreamSources.StreamOpener> openers = new ArrayList<StreamSources.StreamOpener>();
		for (final String path : paths) {
			openers.add(new StreamSources.StreamOpener() {
				public InputStream open() throws IOException {
					ZipEntry entry = archive.getEntry(path);
					if (entry == null) throw new FileNotFoundException(path);
					return archive.getInputStream(entry);
				}
			});
		}
		return createStream(id, openers);
	}

	public MusicStream createStream(String id, List<StreamSources.StreamOpener> openers) {
		try {
			openers.get(0).open().close();
			return new MusicStream(id, openers);
		} catch (IOException e) {
			return new MusicStream(id, null);
		}
	}
}
