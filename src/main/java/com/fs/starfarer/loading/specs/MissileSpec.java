package com.fs.starfarer.loading.specs;

import java.awt.Color;

/**
 * A missile's spec: among other things, the colour of the explosion when it is shot down.
 */
public class MissileSpec {
	private Color destroyedExplosionColor = new Color(255, 165, 100, 255);

	public Color getDestroyedExplosionColor() {
		return destroyedExplosionColor;
	}

	public void setDestroyedExplosionColor(Color destroyedExplosionColor) {
		this.destroyedExplosionColor = destroyedExplosionColor;
	}
}
