/*
 * Buffers writes to the given stream in a 1,000,000-byte buffer. It maps bytes written onto a
 * progress range [startProgress, endProgress] given by the caller. The three-argument write also
 * processes window messages, when settings allow, each time the count crosses a megabyte boundary.
 * finish jumps progress to endProgress.
 */
package com.fs.starfarer.util;

import com.fs.starfarer.settings.StarfarerSettings;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.lwjgl.opengl.Display;

public class ProgressOutputStream extends OutputStream {
	
	private final long totalLength;
	private volatile long bytesWritten;
	private OutputStream stream;
	private final float startProgress;
	private final float endProgress;
	
	public float getProgress() {
		float result = (float) (bytesWritten / (double) totalLength);
		if (bytesWritten >= totalLength) return endProgress;
		// Linear mapping; e.g. start 0.2, end 0.8 and half the padded length written gives 0.2 +
		// 0.6 * 0.5 = 0.5.
		result = startProgress + ((endProgress - startProgress) * result);
		if (result < startProgress) result = startProgress;
		if (result > endProgress) result = endProgress;
		return result;
	}
	
	public void finish() {
		// Makes getProgress return endProgress however many bytes were really written.
		bytesWritten = totalLength;
	}
	
	public long getLength() {
		return totalLength;
	}
	
	public ProgressOutputStream(OutputStream stream, long length, float startProgress, float endProgress) {
		this.stream = stream;
		this.stream = new BufferedOutputStream(stream, 1000000);
		this.startProgress = startProgress;
		this.endProgress = endProgress;
		// The length is padded by 10,000, so writing exactly the expected bytes leaves progress
		// just under endProgress until finish is called.
		this.totalLength = length + 10000;
	}

	@Override
	public void write(int b) throws IOException {
		stream.write(b);
		bytesWritten += 1;
	}
	
	@Override
	public void close() throws IOException {
		stream.close();
	}
	@Override
	public void flush() throws IOException {
		stream.flush();
	}
	
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		stream.write(b, off, len);
		// The megabyte count before adding len; crossing into the next megabyte triggers one round
		// of message processing.
		long m = bytesWritten / 1000000;
		bytesWritten += len;
		
		// process window messages each time another megabyte has been written
		if (bytesWritten / 1000000 > m && !StarfarerSettings.isDisplayMessagesDisabled()) {
			if (StarfarerSettings.getBoolean("processMessagesWhileSavingOrLoading")) {
				try {
					// Any failure while processing messages is swallowed, so writing goes on.
					Display.processMessages();
				} catch (Throwable e) {}
			}
		}
	}
	
	@Override
	public void write(byte[] b) throws IOException {
		// Counts the bytes but never processes messages.
		stream.write(b);
		bytesWritten += b.length;
	}
}
