/*
 * Stand-in for the engine library's bitmap font (outside code, not served by any registry): it
 * keeps the font file's path; no glyphs are loaded.
 */
package com.fs.graphics.text;

public class FontData {
	private final String path;

	public FontData(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
