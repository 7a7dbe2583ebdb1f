/*
 * A drawing contract: callers size an overlay and set its sprite's height factor, then draw it at
 * a point in one of three ways. isOpaque tells whether it covers what lies below.
 */
package overlay;

/**
 * Something drawn over a point of the screen, highlighted or dimmed, with a glow sprite that can
 * be stretched in height.
 */
public interface Overlay {
	/** Draws it centred on the point, highlighted. */
	void renderHighlight(float x, float y, float colorSteering);

	/** Draws it centred on the point, dimmed. */
	void renderDimmed(float x, float y, float colorSteering);

	/** Draws its sprite centred on the point. */
	void renderSprite(float x, float y, float colorSteering, float objectScale);

	void setSize(float width, float height);

	/** Stretches the sprite's height by the factor. */
	void setHeightScale(float scale);

	/** Whether it hides what lies under it. */
	boolean isOpaque();
}
