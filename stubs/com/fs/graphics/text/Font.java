/*
 * Stand-in for the engine library's bitmap font (outside code, not served by any registry): it
 * reads the line height from the font file's "common" line; no glyphs are loaded.
 */
package com.fs.graphics.text;

import com.fs.util.FileSystemAccess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Font {
	private static Map<String, Font> fonts = new HashMap<String, Font>();
	private static final Pattern LINE_HEIGHT = Pattern.compile("lineHeight=(\\d+)");

	private final float lineHeight;

	private Font(float lineHeight) {
		this.lineHeight = lineHeight;
	}

	public static Font getFont(String path) {
		Font font = fonts.get(path);
		if (font != null) return font;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(FileSystemAccess.getInstance().openStream(path), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				Matcher m = LINE_HEIGHT.matcher(line);
				if (m.find()) {
					font = new Font(Float.parseFloat(m.group(1)));
					fonts.put(path, font);
					return font;
				}
			}
		} catch (IOException e) {
			throw new RuntimeException("Could not read font [" + path + "]", e);
		}
		throw new RuntimeException("Font [" + path + "] has no line height");
	}

	public float getLineHeight() {
		return lineHeight;
	}
}
