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
	private float x;
	private float y;

	public TextLabel(String text, String fontPath) {
		this(FontRepository.getFont(fontPath));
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

	public void setCentered(boolean centered) {
		this.centered = centered;
	}

	/** Places the label; nothing is drawn. */
	public void renderAt(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void draw(float x, float y) {
		renderAt(x, y);
	}
}
