package com.fs.starfarer.campaign.comms;

import com.fs.graphics.util.Fader;
import com.fs.starfarer.api.campaign.comm.IntelInfoPlugin;

/**
 * One message in the campaign's message list: the intel it shows, the object a click on it opens,
 * how long it has been shown, and its fade.
 */
public class CommEntry {
	private IntelInfoPlugin intel;
	private Object custom;
	private float elapsed = 0f;
	private Fader fader = new Fader(0f, 0.25f, 0.5f);

	public CommEntry(IntelInfoPlugin intel) {
		this.intel = intel;
		fader.fadeIn();
	}

	public IntelInfoPlugin getIntel() {
		return intel;
	}

	/** The object the message is about, such as the fleet member whose repairs finished. */
	public Object getCustom() {
		return custom;
	}

	public void setCustom(Object custom) {
		this.custom = custom;
	}

	/** Seconds the message has been shown. */
	public float getElapsed() {
		return elapsed;
	}

	public void setElapsed(float elapsed) {
		this.elapsed = elapsed;
	}

	public Fader getFader() {
		return fader;
	}

	/**
	 * Shows the intel's current lines. The list draws each entry from its intel every frame, so
	 * there is nothing cached here to rebuild.
	 */
	public void recreate() {
	}
}
