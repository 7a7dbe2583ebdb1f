/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.graphics;

/**
 * Hands out the textures of image files by path; the textures themselves are kept by the
 * TextureFactory.
 */
public class TextureLoader {
	public static Texture getTexture(String path) {
		return TextureFactory.getTexture(path);
	}
}
