/*
 * Stand-in for the engine library's one-line text label (outside code, not served by any
 * registry): it keeps the text, font, colour and placement the code sets and reads back, and
 * draws nothing, as no bitmap fonts are loaded here.
 */
package com.fs.graphics.text;

import java.awt.Color;

public class TextLabel {
	private String text;
	private FontData font;
	private Color color = Color.white;
	private float alphaMult = 1f;
	private boolean visible = true;
	private boolean centered = false;
	private boolean enabled = true;
	private float x;
	private float y;

	public TextLabel(String text, String fontPath) {
		this(FontRepository.getFont(fontPath));
		this.text = text;
	}

	/** No glyphs are loaded, so the bitmap font is not kept. */
	public TextLabel(String text, Font font) {
		this.text = text;
	}

	public TextLabel(FontData font) {
		this.font = font;
		this.text = "";
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setAlphaMult(float alphaMult) {
		this.alphaMult = alphaMult;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
	}

	/** Places the label; nothing is drawn. */
	public void renderAt(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** Places the label centred on the point; nothing is drawn. */
	public void renderAtCenter(float x, float y) {
		centered = true;
		renderAt(x, y);
	}

	public void draw(float x, float y) {
		renderAt(x, y);
	}

	/** Places the label for the next draw. */
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
