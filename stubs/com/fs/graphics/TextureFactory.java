/*
 * Stand-in for the engine library's texture factory (outside code, not served by any registry):
 * textures by id, read through FileSystemAccess on first request and kept.
 */
package com.fs.graphics;

import com.fs.util.FileSystemAccess;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class TextureFactory {
	private static TextureFactory instance = new TextureFactory();
	private static Map<String, Texture> textures = new HashMap<String, Texture>();

	public static TextureFactory getInstance() {
		return instance;
	}

	/** The id is the image's path under the resource root. */
	public static Texture getTexture(String id) {
		Texture texture = textures.get(id);
		if (texture == null) {
			try {
				texture = new Texture(id, readImage(id));
			} catch (IOException e) {
				throw new RuntimeException("Error loading texture " + id, e);
			}
			textures.put(id, texture);
		}
		return texture;
	}

	/** Reads another image into the same texture, so every holder of it shows the new one. */
	public void reloadTexture(Texture texture, String filename) throws IOException {
		texture.setImage(filename, readImage(filename));
	}

	private static BufferedImage readImage(String filename) throws IOException {
		InputStream stream = FileSystemAccess.getInstance().openStream(filename);
		try {
			BufferedImage image = ImageIO.read(stream);
			if (image == null) throw new IOException("Not an image: " + filename);
			return image;
		} finally {
			stream.close();
		}
	}
}
