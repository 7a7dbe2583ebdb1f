/*
 * Stand-in for the engine library's resource reader (outside code, not served by any registry).
 */
package com.fs.graphics;

import com.fs.util.FileSystemAccess;

import java.io.IOException;
import java.io.InputStream;

public class ResourceReader {

	/** The resource's bytes, or null when it is missing or cannot be read. */
	public static byte[] readBytes(String path) {
		try {
			InputStream stream = FileSystemAccess.getInstance().openStream(path);
			try {
				return stream.readAllBytes();
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
