/*
 * Loads one sound file on whatever thread runs it. The bytes are read by file name and passed to a
 * new Sound with the given id. Any failure is kept for getError instead of being thrown.
 */
package com.fs.starfarer.loading;

import com.fs.graphics.ResourceReader;

import java.io.ByteArrayInputStream;

import sound.Sound;

public class SoundLoader implements Runnable {

	private String filename;
	private String soundId;
	private Exception error = null;
	
	public SoundLoader(String filename, String soundId) {
		this.filename = filename;
		this.soundId = soundId;
	}
	
	@Override
	public void run() {
		byte bytes[] = ResourceReader.readBytes(filename);
		// A null read stores an error that names the file and stops before a Sound is built.
		if (bytes == null) {
			synchronized (this) {
				error = new RuntimeException("Sound with filename [" + filename + "] not found or failed to load");
			}
			return;
		}
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		
		try {
			Sound sound = new Sound(filename, soundId, bis);
		} catch (Exception e) {
			error = e;
		}
		
	}

	public synchronized Exception getError() {
		return error;
	}

}
