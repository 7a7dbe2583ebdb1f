/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a titled
 * section of a campaign message, made of paragraphs.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.comm;

import java.awt.Color;
import java.util.List;

public interface MessageSectionAPI {
	String getTitle();

	void setTitle(String title);

	/** A paragraph of body text under no heading. */
	void addPara(String body);

	/** The paragraphs, in order. */
	List<MessageParaAPI> getBody();

	/** Whether the section has no paragraphs. */
	boolean isEmpty();

	/** The texts shown highlighted in every paragraph; null for none. */
	String[] getHighlights();

	/** Their colours, in the same order; null for none. */
	Color[] getHighlightColors();
}
