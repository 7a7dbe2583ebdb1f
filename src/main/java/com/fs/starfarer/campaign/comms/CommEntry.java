/*
 * Defines what the message list needs from each entry: its intel, a custom object, the time it has
 * been shown and a fader, plus recreate to refresh the shown text from the intel.
 */
package com.fs.starfarer.campaign.comms;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;

/**
 * One message in the campaign's message list: the intel it shows, the object a click on it opens,
 * how long it has been shown, and its fade.
 */
public interface CommEntry {
	/** Null for a comm message that came with no intel. */
	IntelInfoPlugin getIntel();

	/** The object the message is about, such as the fleet member whose repairs finished. */
	Object getCustom();

	void setCustom(Object custom);

	/** Seconds the message has been shown. */
	float getElapsed();

	void setElapsed(float elapsed);

	Fader getFader();

	/** Shows the intel's current lines. */
	void recreate();
}
