/*
 * Describes a sound by file name, pitch and volume, read from JSON or passed in directly, and
 * turns it into a Sound object.
 */
package com.fs.starfarer.loading.specs;

import com.fs.starfarer.settings.StarfarerSettings;

import org.json.JSONException;
import org.json.JSONObject;

import sound.Sound;

public class SoundSpec {
	private String file;
	private float pitch = 1f, volume = 1f;
	
	public SoundSpec(String file, float pitch, float volume) {
		this.file = file;
		this.pitch = pitch;
		this.volume = volume;
	}
	
	public SoundSpec(JSONObject json) throws JSONException {
		// A null object leaves file null, with pitch and volume at 1.
		if (json != null) {
			this.file = json.getString("file");
			
			// Pitch and volume are optional and default to 1 when absent, but file is required.
			if (json.has("pitch")) {
				pitch = (float) json.getDouble("pitch");
			}
			if (json.has("volume")) {
				volume = (float) json.getDouble("volume");
			}
		}
	}
	
	public Sound createSound() {
		// Gives an empty Sound when sound is disabled or the file is null or empty.
		if (StarfarerSettings.isSoundEnabled() && file != null && !file.equals("")) {
			return new Sound(file);
		} else {
			return new Sound();
		}
	}

	public String getFile() {
		return file;
	}

	public String getFileName() {
		return file;
	}

	public float getPitch() {
		return pitch;
	}

	public float getVolume() {
		return volume;
	}
}
