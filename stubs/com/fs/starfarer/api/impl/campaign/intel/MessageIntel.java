/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a short message
 * to the player, shown as intel: lines of text with parts highlighted, an icon, and a string of
 * its sender's own to find it by.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.intel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class MessageIntel extends BaseIntelPlugin {
	/** A line of the message and what of it is highlighted in which colour. */
	private static class Line {
		private final String text;
		private final Color color;
		private final String[] highlights;
		private final Color[] highlightColors;

		private Line(String text, Color color, String[] highlights, Color[] highlightColors) {
			this.text = text;
			this.color = color;
			this.highlights = highlights;
			this.highlightColors = highlightColors;
		}
	}

	private List<Line> lines = new ArrayList<Line>();
	private String icon;
	private String extra;
	private String sound;

	public MessageIntel(String text, Color color) {
		this(text, color, new String[0], new Color[0]);
	}

	public MessageIntel(String text, Color color, String[] highlights, Color[] highlightColors) {
		addLine(text, color, highlights, highlightColors);
	}

	/** A line below the others. */
	public void addLine(String text, Color color, String[] highlights, Color[] highlightColors) {
		lines.add(new Line(text, color, highlights, highlightColors));
	}

	public void clearLines() {
		lines.clear();
	}

	/** The sprite shown beside the message. */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/** What the sender keeps on the message to find it again; null until set. */
	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	/** The sound played when the message comes; null for none. */
	public String getCommMessageSound() {
		return sound;
	}

	/** A message may be shown wherever the player is. */
	public boolean canMakeVisibleToPlayer(boolean withinCommRange) {
		return true;
	}

	/** Ended once it is removed. */
	public void reportRemovedIntel() {
		ended = true;
	}

	/** Sorts by its first line. */
	public String getSortString() {
		return lines.isEmpty() ? null : lines.get(0).text;
	}
}
