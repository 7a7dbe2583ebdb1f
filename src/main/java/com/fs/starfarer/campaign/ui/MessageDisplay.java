/*
 * Keeps messages in the order they were added. getMessages hands out the live list itself, so
 * callers see later additions, and clear() empties it for them too. Each message pairs its
 * highlights with colours by index.
 */
package com.fs.starfarer.campaign.ui;

import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * The one-line messages shown along the bottom of the campaign screen, oldest first. Each may
 * show parts of its text in highlight colours.
 */
public class MessageDisplay implements DoNotObfuscate {
	/** A line of text and the parts of it shown in their own colours. */
	public static class Message implements DoNotObfuscate {
		public final String text;
		public final Color color;
		public final String[] highlights;
		public final Color[] highlightColors;

		public Message(String text, Color color, String[] highlights, Color[] highlightColors) {
			this.text = text;
			this.color = color;
			this.highlights = highlights;
			this.highlightColors = highlightColors;
		}
	}

	private List<Message> messages = new ArrayList<Message>();

	/** The text in the default colour, with the highlight shown in its colour. */
	public void addMessage(String text, String highlight, Color highlightColor) {
		// Wraps the single highlight and its colour in one-element arrays so that both overloads
		// store the same shape. The main text here is always white.
		addMessage(text, Color.white, new String[] {highlight}, new Color[] {highlightColor});
	}

	/** Each highlight is shown in the colour at its index. */
	public void addMessage(String text, Color color, String[] highlights, Color[] highlightColors) {
		// The arrays are stored as given and their lengths are not compared here, so callers must
		// keep highlights and colours the same length.
		messages.add(new Message(text, color, highlights, highlightColors));
	}

	public List<Message> getMessages() {
		return messages;
	}

	public void clear() {
		messages.clear();
	}
}
