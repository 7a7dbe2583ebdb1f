/*
 * Stand-in for the game's modding API (outside code, not served by any registry).
 * Only the members this code calls.
 */
package com.fs.starfarer.api;

/**
 * The picture an interaction dialog shows for an entity: an image file and the size it is drawn
 * at.
 */
public class InteractionDialogImageVisual {
	private String spriteName;
	private float width;
	private float height;

	public InteractionDialogImageVisual(String spriteName, float width, float height) {
		this.spriteName = spriteName;
		this.width = width;
		this.height = height;
	}

	public String getSpriteName() {
		return spriteName;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
