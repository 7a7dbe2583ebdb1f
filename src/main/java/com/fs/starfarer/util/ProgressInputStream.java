/*
 * Wraps a file in a 1,000,000-byte buffered stream, counts the bytes read and shows the fraction
 * on a loading screen. The three-argument read calls refreshProgress each time the count crosses a
 * 100,000-byte boundary. refreshProgress can also be called directly. It sends "Loading..." with a
 * percentage unless there is no loading screen, or unless the call is not forced and less than
 * 1/60 s has passed since this stream was created.
 */
package com.fs.starfarer.util;

import com.fs.graphics.util.ColorAlphaUtil;
import com.fs.starfarer.campaign.save.LoadingScreen;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {
	
	private final long totalLength;
	private volatile long bytesRead;
	private InputStream stream;
	
	/**
	 * Taken when the stream is created; refreshProgress measures elapsed time from here.
	 */
	long startTime = ColorAlphaUtil.getCurrentTimeMillis();
	
	public float getProgress() {
		float result = (float) (bytesRead / (double) totalLength);
		if (bytesRead >= totalLength) return 1f;
		if (result < 0) result = 0f;
		if (result > 1) result = 1f;
		return result;
	}
	
	public void refreshProgress(boolean forceRefresh) {
		// A null loading screen turns every refresh into a no-op while byte counting still works.
		if (loadingScreen == null) return;

		float elapsed = (ColorAlphaUtil.getCurrentTimeMillis() - startTime) / 1000f;
		// refresh at most once per frame unless forced
		if (elapsed < 1f / 60f) {
			if (!forceRefresh) return;
		}
		
		float minProgress = 0f;
		float secondaryBaseProgress = 0f;
		boolean ease = true;
		float progress = getProgress();
		float advance = elapsed / 2.5f;
		if (progress > 1f) progress = 1f;
		
		// With minProgress 0 the percentage is simply 100 times progress, so 0.42 shows as 42.
		loadingScreen.setProgress("Loading...", 100f * (minProgress + progress * (1f - minProgress)));
		if (progress > 0.5f && ease) {
			ease = false;
		}
	}
	
	public void finish() {
		// Forces progress to report 1 even if the data was not read to the end.
		bytesRead = totalLength;
	}
	
	public long getLength() {
		return totalLength;
	}
	
	LoadingScreen loadingScreen;
	
	public ProgressInputStream(String fileName, LoadingScreen progressRenderer) throws FileNotFoundException {
		this(new File(fileName), progressRenderer);
	}
	public ProgressInputStream(File file, LoadingScreen loadingScreen) throws FileNotFoundException {
		stream = new FileInputStream(file);
		stream = new BufferedInputStream(stream, 1000000);
		totalLength = file.length();
		this.loadingScreen = loadingScreen;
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
		
		long m = bytesRead / 1000000;
		// The 100 KB count before the read; e.g. 95,000 bytes then 10,000 more moves it from 0 to
		// 1, and one 300,000-byte read still triggers only one refresh.
		long k = bytesRead / 100000;
		if (n > 0) {
			bytesRead += n;
		}
		m = bytesRead / 1000000;
		long k2 = bytesRead / 100000;
		
		// refresh every 100 KB read
		if (k2 - k > 0) {
			refreshProgress(false);
		}
		
		return n;
	}
	@Override
	public int read(byte[] b) throws IOException {
		// This overload counts bytes but never refreshes the loading screen.
		int result = stream.read(b);
		if (result > 0) {
			bytesRead += result;
		}
		return result;
	}

	@Override
	public long skip(long n) throws IOException {
		long result = stream.skip(n);
		// Bytes skipped count as read, so progress still advances past them.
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
