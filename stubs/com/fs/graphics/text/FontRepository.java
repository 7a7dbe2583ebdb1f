/*
 * Stand-in for the engine library's font cache (outside code, not served by any registry): one
 * font per path.
 */
package com.fs.graphics.text;

import java.util.HashMap;
import java.util.Map;

public class FontRepository {
	private static Map<String, FontData> fonts = new HashMap<String, FontData>();

	public static FontData getFont(String path) {
		FontData font = fonts.get(path);
		if (font == null) {
			font = new FontData(path);
			fonts.put(path, font);
		}
		return font;
	}
}
