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

	private Color highlightColor;
	private boolean highlightUnderlined = false;
	private int highlightStart = -1;
	private int highlightEnd = -1;

	public void setHighlightColor(Color highlightColor) {
		this.highlightColor = highlightColor;
	}

	public void setHighlightUnderlined(boolean highlightUnderlined) {
		this.highlightUnderlined = highlightUnderlined;
	}

	public boolean isHighlightUnderlined() {
		return highlightUnderlined;
	}

	/** The characters from start to end, both included, are highlighted. */
	public void setHighlightRange(int start, int end) {
		highlightStart = start;
		highlightEnd = end;
	}

	/** Only the character at the index is highlighted. */
	public void setHighlightIndex(int index) {
		setHighlightRange(index, index);
	}

	public int getHighlightStart() {
		return highlightStart;
	}

	public int getHighlightEnd() {
		return highlightEnd;
	}

	/** Places the label by its top left; nothing is drawn. */
	public void setPosition(float x, float y) {
		centered = false;
		this.x = x;
		this.y = y;
	}

	/** Places the label centred on the point; nothing is drawn. */
	public void setCenterAt(float x, float y) {
		centered = true;
		this.x = x;
		this.y = y;
	}

	/** Places the label with its right edge at x; nothing is drawn. */
	public void setRightAlignedPosition(float x, float y) {
		setPosition(x - getWidth(), y);
	}

	/** No glyphs are loaded, so each character is taken to be half the line height wide. */
	public float getWidth() {
		return font == null ? 0f : text.length() * Font.getFont(font.getPath()).getLineHeight() / 2f;
	}
}
