/*
 * Describes one piece of music read from a JSON row, either a single file or a list of files, and
 * turns it into a MusicStream. The stream comes from an archive when the source names music.bin,
 * and otherwise from separate files under the source path. createStream builds a new stream on
 * each call and gives it the spec's volume; preload builds one only when the settings ask for it.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.FileSystemAccess;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sound.MusicStream;
import sound.StreamManager;
import sound.StreamSources;

public class MusicSpec {
	
	private String source;
	private List<String> files = new ArrayList();
	private String singleFile = null;
	private boolean randomStart = false;
	private boolean shuffle = false;
	private float volume = 1f;
	private boolean bundled; 
	
	public MusicSpec(JSONObject row) throws JSONException {
		this.source = row.getString("source");
		// Whether the music is bundled depends on the source text alone: any source containing
		// music.bin is opened as an archive.
		bundled = source.contains("music.bin");
		volume = (float) row.optDouble("volume", 1.0);
		// A file key makes this a single-file spec, and the list keys are then not read. Otherwise
		// files is required and randomStart defaults to true.
		if (row.has("file")) {
			singleFile = row.getString("file");
		} else {
			randomStart = row.optBoolean("randomStart", true);
			shuffle = row.optBoolean("shuffle", false);
			JSONArray f = row.getJSONArray("files");
			for (int i = 0; i < f.length(); i++) {
				files.add(f.getString(i));
			}
		}
	}
	
	public void preload() throws IOException {
		if (!StarfarerSettings.shouldPreloadMusic()) return;
		
		MusicStream stream = createStream();
		stream.preload();
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public MusicStream createStreamUnchecked() {
		try {
			return createStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public MusicStream createStream() throws IOException {

		String id = null;
		List<String> paths = new ArrayList<String>();
		if (singleFile == null) {
			// In the list case, the stream id is the first listed file whatever the start offset,
			// and an empty files list throws here.
			id = files.get(0);
			
			int offset = 0;
			if (randomStart) {
				// The list is rotated, not shuffled: with three files and offset 1, the order is
				// 1, 2, 0.
				offset = (int) (Math.random() * files.size());
			}

			for (int i = 0; i < files.size(); i++) {
				int index = (i + offset) % (files.size());
				paths.add(files.get(index));
			}
		} else {
			id = singleFile;
			paths.add(singleFile);
		}
		
		if (bundled) {
			FileSystemAccess fs = FileSystemAccess.getInstance();
			
			MusicStream stream = StreamManager.getInstance().createArchiveStream(id, fs.openArchive(source, true), paths);
			stream.setVolume(volume);
			return stream;
		} else {
			List<StreamSources.StreamOpener> openers = new ArrayList<StreamSources.StreamOpener>();
			for (String path : paths) {
				// Each opener joins the source and the file name with a slash, and opens the
				// stream only when it is called.
				final String fullPath = source + "/" + path;
				openers.add(new StreamSources.StreamOpener() {
					@Override
					public InputStream open() throws IOException {
						return FileSystemAccess.getInstance().openStream(fullPath);
					}
				});
			}
			MusicStream stream = StreamManager.getInstance().createStream(id, openers);
			stream.setVolume(volume);
			return stream;
		}
	}

	public boolean isBundled() {
		return bundled;
	}

	public String getSource() {
		return source;
	}

	public String getFile() {
		return singleFile;
	}

	public List<String> getFiles() {
		return files;
	}

	public boolean isRandomStart() {
		return randomStart;
	}

	public boolean isShuffle() {
		return shuffle;
	}
	
	
}
