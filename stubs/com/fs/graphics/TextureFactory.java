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
	private static Map<String, String> paths = new HashMap<String, String>();

	/** Later requests for the id read the image at the path. */
	public static void register(String id, String path) {
		paths.put(id, path);
	}

	/** Reads the image at the path again, under the id. */
	public static Texture loadTexture(String id, String path) {
		register(id, path);
		releaseTexture(id);
		return getTexture(id);
	}

	/** Forgets the texture, so the next request reads its image again. */
	public static void releaseTexture(String id) {
		textures.remove(id);
	}

	public static TextureFactory getInstance() {
		return instance;
	}

	/** An id that was not registered is the image's path under the resource root. */
	public static Texture getTexture(String id) {
		Texture texture = textures.get(id);
		if (texture == null) {
			String path = paths.containsKey(id) ? paths.get(id) : id;
			try {
				texture = new Texture(path, readImage(path));
			} catch (IOException e) {
				throw new RuntimeException("Error loading texture " + id, e);
			}
			textures.put(id, texture);
		}
		return texture;
	}

	/** A texture of its own from the image at the path, not shared with the ids' textures. */
	public static Texture createTexture(String path) {
		try {
			return new Texture(path, readImage(path));
		} catch (IOException e) {
			throw new RuntimeException("Error loading texture " + path, e);
		}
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
