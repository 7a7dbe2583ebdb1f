/*
 * Stand-in for the engine library's sprite (outside code, not served by any registry): keeps the
 * size, centre, angle, colour, alpha, blending and texture region the code sets and reads back,
 * and draws a textured quad with plain GL11.
 */
package com.fs.graphics;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class Sprite implements Cloneable {
	private Texture texture;
	private float width;
	private float height;
	/** Negative means the middle of the sprite. */
	private float centerX = -1f;
	private float centerY = -1f;
	private float angle = 0f;
	private float alphaMult = 1f;
	private Color color = Color.white;
	private int blendSrc = GL11.GL_SRC_ALPHA;
	private int blendDest = GL11.GL_ONE_MINUS_SRC_ALPHA;
	private float texX = 0f;
	private float texY = 0f;
	private float texWidth;
	private float texHeight;
	private boolean texClamp = false;

	public Sprite(String textureId) {
		this(TextureFactory.getTexture(textureId));
	}

	public Sprite(Texture texture) {
		setTexture(texture);
		setSize(texture.getImageWidth(), texture.getImageHeight());
	}

	/** A copy that shares the texture. */
	public Sprite clone() {
		try {
			return (Sprite) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public Texture getTexture() {
		return texture;
	}

	public float getImageWidth() {
		return texture.getImageWidth();
	}

	public float getImageHeight() {
		return texture.getImageHeight();
	}

	/** The texture region becomes the whole image. */
	public void setTexture(Texture texture) {
		this.texture = texture;
		texWidth = texture.getImageWidth() / (float) texture.getTextureWidth();
		texHeight = texture.getImageHeight() / (float) texture.getTextureHeight();
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getCenterX() {
		return centerX < 0 ? width / 2f : centerX;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	public float getCenterY() {
		return centerY < 0 ? height / 2f : centerY;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	/** The centre as set, or -1 when it was left at the middle. */
	public float getOffsetX() {
		return centerX;
	}

	public float getOffsetY() {
		return centerY;
	}

	public void setCenter(float x, float y) {
		centerX = x;
		centerY = y;
	}

	public float getAngle() {
		return angle;
	}

	public void setAngle(float angle) {
		this.angle = angle;
	}

	public float getAlphaMult() {
		return alphaMult;
	}

	public void setAlphaMult(float alphaMult) {
		this.alphaMult = alphaMult;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getAverageColor() {
		return texture.getAverageColor();
	}

	public void setAdditiveBlend() {
		setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);
	}

	public void setNormalBlend() {
		setBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void setBlendFunc(int src, int dest) {
		blendSrc = src;
		blendDest = dest;
	}

	public int getBlendSrc() {
		return blendSrc;
	}

	public int getBlendDest() {
		return blendDest;
	}

	public float getTexX() {
		return texX;
	}

	public void setTexX(float texX) {
		this.texX = texX;
	}

	public float getTexY() {
		return texY;
	}

	public void setTexY(float texY) {
		this.texY = texY;
	}

	public float getTexWidth() {
		return texWidth;
	}

	public void setTexWidth(float texWidth) {
		this.texWidth = texWidth;
	}

	public float getTexHeight() {
		return texHeight;
	}

	public void setTexHeight(float texHeight) {
		this.texHeight = texHeight;
	}

	public boolean isTexClamp() {
		return texClamp;
	}

	public void setTexClamp(boolean texClamp) {
		this.texClamp = texClamp;
	}

	/** Draws with the lower left corner at x, y, turned about the centre. */
	public void render(float x, float y) {
		texture.bind();
		renderNoBind(x, y);
	}

	public void renderNoBind(float x, float y) {
		renderRegionNoBind(x, y, 0f, 0f, 1f, 1f);
	}

	/** Draws with the centre at x, y. */
	public void renderAtCenter(float x, float y) {
		texture.bind();
		renderAtCenterNoBind(x, y);
	}

	public void renderAtCenterNoBind(float x, float y) {
		renderNoBind(x - getCenterX(), y - getCenterY());
	}

	/** Draws the part of the sprite given in fractions of its width and height. */
	public void renderRegion(float x, float y, float regionX, float regionY, float regionWidth, float regionHeight) {
		texture.bind();
		renderRegionNoBind(x, y, regionX, regionY, regionWidth, regionHeight);
	}

	public void renderRegionAtCenter(float x, float y, float regionX, float regionY, float regionWidth, float regionHeight) {
		renderRegion(x - getCenterX(), y - getCenterY(), regionX, regionY, regionWidth, regionHeight);
	}

	/** Draws the whole texture region onto the four corners, taken counter-clockwise from the lower left. */
	public void renderWithCorners(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
		texture.bind();
		prepare();
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(texX, texY);
		GL11.glVertex2f(x1, y1);
		GL11.glTexCoord2f(texX + texWidth, texY);
		GL11.glVertex2f(x2, y2);
		GL11.glTexCoord2f(texX + texWidth, texY + texHeight);
		GL11.glVertex2f(x3, y3);
		GL11.glTexCoord2f(texX, texY + texHeight);
		GL11.glVertex2f(x4, y4);
		GL11.glEnd();
	}

	private void renderRegionNoBind(float x, float y, float regionX, float regionY, float regionWidth, float regionHeight) {
		prepare();
		float cx = getCenterX();
		float cy = getCenterY();
		float left = width * regionX - cx;
		float bottom = height * regionY - cy;
		float right = left + width * regionWidth;
		float top = bottom + height * regionHeight;
		float tx1 = texX + texWidth * regionX;
		float ty1 = texY + texHeight * regionY;
		float tx2 = tx1 + texWidth * regionWidth;
		float ty2 = ty1 + texHeight * regionHeight;
		GL11.glPushMatrix();
		GL11.glTranslatef(x + cx, y + cy, 0f);
		GL11.glRotatef(angle, 0f, 0f, 1f);
		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(tx1, ty1);
		GL11.glVertex2f(left, bottom);
		GL11.glTexCoord2f(tx2, ty1);
		GL11.glVertex2f(right, bottom);
		GL11.glTexCoord2f(tx2, ty2);
		GL11.glVertex2f(right, top);
		GL11.glTexCoord2f(tx1, ty2);
		GL11.glVertex2f(left, top);
		GL11.glEnd();
		GL11.glPopMatrix();
	}

	private void prepare() {
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(blendSrc, blendDest);
		int wrap = texClamp ? GL11.GL_CLAMP : GL11.GL_REPEAT;
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, wrap);
		GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, wrap);
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue(),
				(byte) (color.getAlpha() * alphaMult));
	}
}
