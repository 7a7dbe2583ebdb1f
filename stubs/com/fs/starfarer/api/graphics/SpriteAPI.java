/*
 * Stand-in for the game's modding API sprite (outside code, not served by any registry): the
 * members that SpriteWrapper, the engine sprite's adapter, provides.
 */
package com.fs.starfarer.api.graphics;

import java.awt.Color;

public interface SpriteAPI {
	void setTexX(float texX);
	void setTexY(float texY);
	void setTexWidth(float texWidth);
	void setTexHeight(float texHeight);
	void bindTexture();
	void setTexture(String name);
	float getAlphaMult();
	float getAngle();
	float getCenterX();
	float getCenterY();
	Color getColor();
	float getHeight();
	int getTextureId();
	float getWidth();
	void render(float x, float y);
	void renderWithCorners(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);
	void renderAtCenter(float x, float y);
	void renderAtCenterNoBind(float x, float y);
	void renderNoBind(float x, float y);
	void renderRegion(float x, float y, float regionX, float regionY, float regionWidth, float regionHeight);
	void renderRegionAtCenter(float x, float y, float regionX, float regionY, float regionWidth, float regionHeight);
	void setAdditiveBlend();
	void setAlphaMult(float alphaMult);
	void setAngle(float angle);
	void setBlendFunc(int src, int dest);
	void setCenter(float x, float y);
	void setColor(Color color);
	void setHeight(float height);
	void setNormalBlend();
	void setSize(float width, float height);
	void setWidth(float width);
	float getTextureHeight();
	float getTextureWidth();
	void setCenterY(float centerY);
	void setCenterX(float centerX);
	Color getAverageColor();
	Color getAverageBrightColor();
	int getBlendSrc();
	int getBlendDest();
	float getTexX();
	float getTexY();
	float getTexWidth();
	float getTexHeight();
	boolean isTexClamp();
	void setTexClamp(boolean texClamp);
}
