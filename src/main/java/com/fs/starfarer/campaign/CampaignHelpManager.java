/*
 * advance takes the frame's seconds and returns without doing anything, so calling it any number
 * of times has no effect.
 */
package com.fs.starfarer.campaign;

import com.fs.util.DoNotObfuscate;

/**
 * The campaign's help popups, which the engine advances outside fast advance. No help popups are
 * shipped with this core, so advancing has none to show.
 */
public class CampaignHelpManager implements DoNotObfuscate {
	public void advance(float amount) {
	}
}
