package com.fs.starfarer.loading.specs;

import java.awt.Color;

/**
 * A hull style, shared by the hulls of one design school: the key its ships' sounds are picked by,
 * and the colour ships of the style shimmer in while they jump.
 */
public class HullStyleSpec implements SoundKeySource {
	private String id;
	private Color jitterColor = Color.white;

	public HullStyleSpec(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** Sounds of the style's ships are picked by its id. */
	public String getSoundKey() {
		return id;
	}

	public Color getJitterColor() {
		return jitterColor;
	}

	public void setJitterColor(Color jitterColor) {
		this.jitterColor = jitterColor;
	}
}
