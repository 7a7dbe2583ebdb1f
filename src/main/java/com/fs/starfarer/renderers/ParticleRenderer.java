/*
 * Names the particle looks, each tied to one texture path; ROUGH is the only one.
 */
package com.fs.starfarer.renderers;

/**
 * The looks particles are drawn with.
 */
public class ParticleRenderer {
	public static enum ParticleStyle {
		ROUGH("graphics/fx/particle_rough.png");

		private final String texturePath;

		private ParticleStyle(String texturePath) {
			this.texturePath = texturePath;
		}

		public String getTexturePath() {
			return texturePath;
		}
	}
}
