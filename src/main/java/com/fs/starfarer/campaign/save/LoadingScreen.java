/*
 * Stores the caption and percentage that setProgress was last given. Both start empty and zero,
 * and this class itself only keeps them.
 */
package com.fs.starfarer.campaign.save;

/**
 * The screen shown while a save or the game data loads: a caption and a progress percentage.
 */
public class LoadingScreen {
	private String text = "";
	private float progress = 0f;

	/** Progress is a percentage, 0 to 100. */
	public void setProgress(String text, float progress) {
		this.text = text;
		this.progress = progress;
	}
}
