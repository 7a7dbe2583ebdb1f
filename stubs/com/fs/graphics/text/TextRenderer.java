/*
 * Stand-in for the engine library's text renderer (outside code, not served by any registry): it
 * keeps the text, font, layout and position the code sets and reads back, measures text by the
 * font's line height, and draws nothing, as no bitmap fonts are loaded here.
 */
package com.fs.graphics.text;

public class TextRenderer {
	private String text;
	private String font;
	private float width;
	private float height;
	private boolean wordWrap = true;
	private int lineCount = 1;
	private float lineSpacing = 0f;
	private float x;
	private float y;
	private java.awt.Color color = java.awt.Color.white;
	private float alphaMult = 1f;
	private boolean antiAlias = false;
	private boolean shadowed = false;
	private java.awt.Color highlightColor;
	private String[] highlights = new String[0];

	public TextRenderer(String text, String font) {
		this.text = text;
		this.font = font;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	public void setLineSpacing(float lineSpacing) {
		this.lineSpacing = lineSpacing;
	}

	/** The top left corner of the text. */
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/** Lays the text out again; nothing is drawn. */
	public void update(float alphaMult) {
	}

	public void setColor(java.awt.Color color) {
		this.color = color;
	}

	public java.awt.Color getColor() {
		return color;
	}

	public void setHighlightColor(java.awt.Color highlightColor) {
		this.highlightColor = highlightColor;
	}

	public java.awt.Color getHighlightColor() {
		return highlightColor;
	}

	/** The parts of the text shown in the highlight colour. */
	public void setHighlight(String... highlights) {
		this.highlights = highlights;
	}

	public void setAlphaMult(float alphaMult) {
		this.alphaMult = alphaMult;
	}

	public void setAntiAlias(boolean antiAlias) {
		this.antiAlias = antiAlias;
	}

	public void setShadowed(boolean shadowed) {
		this.shadowed = shadowed;
	}

	/** The height of one line of the font. */
	public float getLineHeight() {
		return Font.getFont(font).getLineHeight();
	}

	/**
	 * The width of the text on one line. No glyphs are loaded, so each character is taken to be
	 * half the line height wide.
	 */
	public float getTextWidth() {
		return text.length() * getLineHeight() / 2f;
	}

	/** Places the text; nothing is drawn. */
	public void render(float x, float y) {
		setPosition(x, y);
	}

	/**
	 * The height of the text as laid out: word-wrapped at the renderer's width into as many lines
	 * as it takes (one without wrapping), each a line high, with the spacing between them.
	 */
	public float getTextHeight() {
		int lines = 1;
		if (wordWrap && width > 0f) lines = Math.max(1, (int) Math.ceil(getTextWidth() / width));
		return lines * getLineHeight() + (lines - 1) * lineSpacing;
	}

	private java.awt.Color[] highlightColors = new java.awt.Color[0];

	/** The colours of the highlighted parts, one for each in order. */
	public void setHighlightColors(java.awt.Color... colors) {
		highlightColors = colors;
	}
}
