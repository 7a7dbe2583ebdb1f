/*
 * Stand-in for the engine library's resource file system (outside code, not served by any
 * registry): resources are read from the resource root folder when it holds them, else from the
 * class path, where the game's data folder ships.
 */
package com.fs.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileSystemAccess {
	private static FileSystemAccess instance = new FileSystemAccess();

	private File resourceRoot = null;

	public static FileSystemAccess getInstance() {
		return instance;
	}

	public void setResourceRoot(String path) {
		resourceRoot = new File(path);
	}

	public InputStream openStream(String path) throws IOException {
		if (resourceRoot != null) {
			File file = new File(resourceRoot, path);
			if (file.isFile()) return new FileInputStream(file);
		}
		InputStream stream = FileSystemAccess.class.getClassLoader().getResourceAsStream(path.replace('\\', '/'));
		if (stream == null) throw new FileNotFoundException(path);
		return stream;
	}
}
