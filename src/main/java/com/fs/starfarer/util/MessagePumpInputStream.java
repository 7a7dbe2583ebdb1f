/*
 * Wraps a file in a 1,000,000-byte buffered stream and counts the bytes consumed, so callers can
 * poll getProgress against the file's length. The three-argument read also lets the display
 * process window messages when settings allow. It does this each time the running count crosses a
 * megabyte boundary, so a long load keeps the window responding. The other methods pass through to
 * the wrapped stream, and the reads and skip add to the count.
 */
package com.fs.starfarer.util;

import com.fs.starfarer.settings.StarfarerSettings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.lwjgl.opengl.Display;

public class MessagePumpInputStream extends InputStream {
	
	private final long totalLength;
	/**
	 * Marked volatile so that a thread polling getProgress sees the counts written by the reading
	 * thread.
	 */
	private volatile long bytesRead;
	private InputStream stream;
	
	public float getProgress() {
		// For example, 250 of 1000 bytes gives 0.25; once the count reaches the length the result
		// is 1, and this also covers an empty file, where 0 >= 0.
		float result = (float) (bytesRead / (double) totalLength);
		if (bytesRead >= totalLength) return 1f;
		if (result < 0) result = 0f;
		if (result > 1) result = 1f;
		return result;
	}
	
	public void finish() {
		// Forces progress to report 1 even if the data was not read to the end.
		bytesRead = totalLength;
	}
	
	public long getLength() {
		return totalLength;
	}
	
	public MessagePumpInputStream(String fileName) throws FileNotFoundException {
		this(new File(fileName));
	}
	
	public MessagePumpInputStream(File file) throws FileNotFoundException {
		stream = new FileInputStream(file);
		stream = new BufferedInputStream(stream, 1000000);
		totalLength = file.length();
	}

	@Override
	public int read() throws IOException {
		int result = stream.read();
		if (result >= 0) {
			bytesRead += 1;
		}
		return result;
	}
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = stream.read(b, off, len);
		
		// The megabyte count before the read; e.g. 999,000 bytes then 2,000 more moves it from 0
		// to 1, so messages are processed once.
		long m = bytesRead / 1000000;
		if (n > 0) {
			bytesRead += n;
		}
		
		// process window messages each time another megabyte has been read
		if (bytesRead / 1000000 > m && !StarfarerSettings.isDisplayMessagesDisabled()) {
			if (StarfarerSettings.getBoolean("processMessagesWhileSavingOrLoading")) {
				try {
					// Any failure while processing messages is swallowed, so reading goes on
					// regardless.
					Display.processMessages();
				} catch (Throwable e) {}
			}
		}
		
		return n;
	}
	@Override
	public int read(byte[] b) throws IOException {
		// Unlike the three-argument read, this overload counts bytes but never processes messages.
		int result = stream.read(b);
		if (result > 0) {
			bytesRead += result;
		}
		return result;
	}

	@Override
	public long skip(long n) throws IOException {
		long result = stream.skip(n);
		// Bytes skipped count as consumed, so progress still advances past them.
		bytesRead += result;
		return result;
	}

	@Override
	public int available() throws IOException {
		return stream.available();
	}

	@Override
	public void close() throws IOException {
		stream.close();
	}

	@Override
	public synchronized void mark(int readlimit) {
		stream.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		boolean result = stream.markSupported();
		return result;
	}

	@Override
	public synchronized void reset() throws IOException {
		stream.reset();
	}
}
