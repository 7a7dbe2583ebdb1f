/*
 * Adapts the internal Sprite type to the public SpriteAPI by forwarding each call to one wrapped
 * sprite. The wrapper holds no drawing state of its own. Position, size, angle, color, blending
 * and texture coordinates all live in the wrapped sprite. Replacing that sprite through setSprite
 * sends every later call to the new one. Texture queries reach through the sprite to its current
 * texture, and getTextureId is the only method that checks for null first.
 */
package com.fs.starfarer.settings;

import com.fs.graphics.Sprite;
import com.fs.graphics.TextureFactory;
import com.fs.starfarer.api.graphics.SpriteAPI;

import java.awt.Color;

public class SpriteWrapper implements SpriteAPI {
	private Sprite sprite;

	/**
	 * The sprite is stored without a check; with a null sprite, every forwarding method except
	 * getTextureId throws NullPointerException.
	 */
	public SpriteWrapper(Sprite sprite) {
		this.sprite = sprite;
	}

	public Sprite getSprite() {
		return sprite;
	}

	/**
	 * Settings made earlier through this wrapper stay with the old sprite and are not carried over
	 * to the new one.
	 */
	public void setSprite(Sprite sprite) {
		this.sprite = sprite;
	}

	@Override
	public void setTexX(float texX) {
		sprite.setTexX(texX);
	}

	@Override
	public void setTexY(float texY) {
		sprite.setTexY(texY);
	}

	@Override
	public void setTexWidth(float texWidth) {
		sprite.setTexWidth(texWidth);
	}

	@Override
	public void setTexHeight(float texHeight) {
		sprite.setTexHeight(texHeight);
	}

	public void bindTexture() {
		// Binds whichever texture the sprite holds at call time, and throws if the sprite has
		// none.
		sprite.getTexture().bind();
	}

	public void setTexture(String name) {
		// The texture is resolved by name through TextureFactory and then assigned to the sprite,
		// replacing its previous texture.
		sprite.setTexture(TextureFactory.getTexture(name));
	}

	public float getAlphaMult() {
		return sprite.getAlphaMult();
	}

	public float getAngle() {
		return sprite.getAngle();
	}

	public float getCenterX() {
		return sprite.getCenterX();
	}

	public float getCenterY() {
		return sprite.getCenterY();
	}

	public Color getColor() {
		return sprite.getColor();
	}

	@Override
	public float getHeight() {
		return sprite.getHeight();
	}

	public int getTextureId() {
		// Returns 0 when either the sprite or its texture is missing, rather than throwing as the
		// other texture getters do.
		if (sprite == null || sprite.getTexture() == null) return 0;
		return sprite.getTexture().getTextureId();
	}

	@Override
	public float getWidth() {
		return sprite.getWidth();
	}

	public void render(float x, float y) {
		sprite.render(x, y);
	}

	/**
	 * The four corner points are passed through in the same order they are received.
	 */
	public void renderWithCorners(float x1, float y1, float x2, float y2, float x3,
			float y3, float x4, float y4) {
		sprite.renderWithCorners(x1, y1, x2, y2, x3, y3, x4, y4);
	}

	@Override
	public void renderAtCenter(float x, float y) {
		sprite.renderAtCenter(x, y);
	}

	public void renderAtCenterNoBind(float x, float y) {
		sprite.renderAtCenterNoBind(x, y);
	}

	public void renderNoBind(float x, float y) {
		sprite.renderNoBind(x, y);
	}

	public void renderRegion(float x, float y, float regionX, float regionY,
			float regionWidth, float regionHeight) {
		sprite.renderRegion(x, y, regionX, regionY, regionWidth, regionHeight);
	}

	@Override
	public void renderRegionAtCenter(float x, float y, float regionX, float regionY,
			float regionWidth, float regionHeight) {
		sprite.renderRegionAtCenter(x, y, regionX, regionY, regionWidth, regionHeight);
	}

	@Override
	public void setAdditiveBlend() {
		sprite.setAdditiveBlend();
	}

	@Override
	public void setAlphaMult(float alphaMult) {
		sprite.setAlphaMult(alphaMult);
	}

	@Override
	public void setAngle(float angle) {
		sprite.setAngle(angle);
	}

	public void setBlendFunc(int src, int dest) {
		sprite.setBlendFunc(src, dest);
	}

	public void setCenter(float x, float y) {
		sprite.setCenter(x, y);
	}

	@Override
	public void setColor(Color color) {
		sprite.setColor(color);
	}

	public void setHeight(float height) {
		sprite.setHeight(height);
	}

	public void setNormalBlend() {
		sprite.setNormalBlend();
	}

	@Override
	public void setSize(float width, float height) {
		sprite.setSize(width, height);
	}

	public void setWidth(float width) {
		sprite.setWidth(width);
	}

	public float getTextureHeight() {
		// This reads the texture's own size, which can differ from getHeight, the size the sprite
		// is drawn at.
		return sprite.getTexture().getTextureHeight();
	}

	public float getTextureWidth() {
		return sprite.getTexture().getTextureWidth();
	}

	@Override
	public void setCenterY(float centerY) {
		sprite.setCenterY(centerY);
	}

	public void setCenterX(float centerX) {
		sprite.setCenterX(centerX);
	}

	public Color getAverageColor() {
		return sprite.getAverageColor();
	}

	public Color getAverageBrightColor() {
		// Unlike getAverageColor, which asks the sprite, this value comes directly from the
		// texture.
		return sprite.getTexture().getAverageBrightColor();
	}

	public int getBlendSrc() {
		return sprite.getBlendSrc();
	}

	public int getBlendDest() {
		return sprite.getBlendDest();
	}

	public float getTexX() {
		return sprite.getTexX();
	}

	public float getTexY() {
		return sprite.getTexY();
	}

	public float getTexWidth() {
		return sprite.getTexWidth();
	}

	public float getTexHeight() {
		return sprite.getTexHeight();
	}
	
	public boolean isTexClamp() {
		return sprite.isTexClamp();
	}

	public void setTexClamp(boolean texClamp) {
		sprite.setTexClamp(texClamp);
	}
}
