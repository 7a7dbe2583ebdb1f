/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a paragraph of
 * a section of a campaign message, a heading over a body.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.comm;

import java.awt.Color;

public interface MessageParaAPI {
	/** Null for none. */
	String getHeading();

	/** Null for none. */
	String getBody();

	/** Null for the default colour. */
	Color getHeadingColor();

	/** Null for the default colour. */
	Color getBodyColor();
}
