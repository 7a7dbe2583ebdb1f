/*
 * Stand-in for the engine library's texture (outside code, not served by any registry): the
 * image is read when the texture is loaded, so its sizes and colours can be read back; it goes to
 * GL on the first bind.
 */
package com.fs.graphics;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class Texture {
	private String filename;
	private BufferedImage image;
	private int textureId = 0;
	private boolean uploaded = false;

	Texture(String filename, BufferedImage image) {
		setImage(filename, image);
	}

	/** A texture already in GL, of that size, with no image behind it. */
	Texture(int textureId, int width, int height) {
		this.textureId = textureId;
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		uploaded = true;
	}

	void setImage(String filename, BufferedImage image) {
		this.filename = filename;
		this.image = image;
		uploaded = false;
	}

	public String getFilename() {
		return filename;
	}

	public int getTextureId() {
		return textureId;
	}

	/** The share of the GL texture the image fills, across and up. */
	public float getTexCoordWidth() {
		return getImageWidth() / (float) getTextureWidth();
	}

	public float getTexCoordHeight() {
		return getImageHeight() / (float) getTextureHeight();
	}

	public int getImageWidth() {
		return image.getWidth();
	}

	public int getImageHeight() {
		return image.getHeight();
	}

	/** The GL texture is sized up to powers of two. */
	public int getTextureWidth() {
		return powerOfTwo(image.getWidth());
	}

	public int getTextureHeight() {
		return powerOfTwo(image.getHeight());
	}

	/** The average of the pixels that are not fully transparent. */
	public Color getAverageColor() {
		return averageColor(false);
	}

	/** As getAverageColor, scaled so that the brightest channel is 255. */
	public Color getAverageBrightColor() {
		return averageColor(true);
	}

	private Color averageColor(boolean bright) {
		long r = 0, g = 0, b = 0, n = 0;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int argb = image.getRGB(x, y);
				if ((argb >>> 24) == 0) continue;
				r += (argb >> 16) & 0xFF;
				g += (argb >> 8) & 0xFF;
				b += argb & 0xFF;
				n++;
			}
		}
		if (n == 0) return new Color(0, 0, 0);
		long scale = bright ? Math.max(1, Math.max(r, Math.max(g, b))) : 255 * n;
		return new Color((int) (255 * r / scale), (int) (255 * g / scale), (int) (255 * b / scale));
	}

	public void bind() {
		if (!uploaded) upload();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
	}

	private void upload() {
		if (textureId == 0) textureId = GL11.glGenTextures();
		int width = getTextureWidth(), height = getTextureHeight();
		ByteBuffer pixels = BufferUtils.createByteBuffer(width * height * 4);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int argb = x < image.getWidth() && y < image.getHeight() ? image.getRGB(x, image.getHeight() - 1 - y) : 0;
				pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
			}
		}
		pixels.flip();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
		GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
		uploaded = true;
	}

	private static int powerOfTwo(int size) {
		int result = 1;
		while (result < size) result *= 2;
		return result;
	}
}
