/*
 * Holds the settings for a particle effect: a size range, a cloud part, a blowback part and one
 * colour. It is built either directly or from a JSON object through fromJSON, and is read back
 * through getters only.
 */
package com.fs.starfarer.loading.specs;

import java.awt.Color;

import com.fs.starfarer.loading.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ParticleEffectSpec implements Cloneable {
	/**
	 * A particle's size range starts at particleSizeMin and spans particleSizeRange above it.
	 */
	private float particleSizeMin = 10f, particleSizeRange = 10f;

	private int cloudParticleCount = 10;	
	private float cloudDuration = 1f;
	private float cloudRadius = 10f;

	private int blowbackParticleCount = 10;
	private float blowbackDuration = 2f;
	private float blowbackLength = 40f;
	private float blowbackSpread = 20f;
	
	/**
	 * The colour is given as red, green, blue and alpha, each from 0 to 255.
	 */
	private Color particleColor = new Color(100, 100, 100, 100);

	@Override
	public ParticleEffectSpec clone() {
		try {
			// The copy is shallow, so it shares the same Color object as the source. AWT Color is
			// immutable, so sharing it is harmless.
			return (ParticleEffectSpec) super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	public static ParticleEffectSpec fromJSON(JSONObject json) throws JSONException {
		// A null object gives a null spec rather than an exception, so callers must handle null.
		if (json == null) 
			return null;
		else {
			// Every key is required: getDouble and getInt throw JSONException when a key is
			// missing. Doubles are narrowed to float. The arguments must follow the constructor's
			// parameter order exactly.
			return new ParticleEffectSpec(
						(float) json.getDouble("particleSizeMin"),
						(float) json.getDouble("particleSizeRange"),
	
						json.getInt("cloudParticleCount"),
						(float) json.getDouble("cloudDuration"),
						(float) json.getDouble("cloudRadius"),
	
						json.getInt("blowbackParticleCount"),
						(float) json.getDouble("blowbackDuration"),
						(float) json.getDouble("blowbackLength"),
						(float) json.getDouble("blowbackSpread"),
						
						JSONUtils.getColor(json, "particleColor")
					);
		}
	}
	
	/**
	 * Assigns every field from its arguments. The two counts are ints, and every other numeric
	 * setting is a float.
	 */
	public ParticleEffectSpec(
							float particleSizeMin,
							float particleSizeRange,
		
							int cloudParticleCount,
							float cloudDuration,
							float cloudRadius,
							
							int blowbackParticleCount,							
							float blowbackDuration,
							float blowbackLength,
							float blowbackSpread,
							
							Color particleColor) {
		this.particleSizeMin = particleSizeMin;
		this.particleSizeRange = particleSizeRange;
		
		this.cloudParticleCount = cloudParticleCount;
		this.cloudDuration = cloudDuration;
		this.cloudRadius = cloudRadius;
		
		this.blowbackParticleCount = blowbackParticleCount;
		this.blowbackDuration = blowbackDuration;
		this.blowbackLength = blowbackLength;
		this.blowbackSpread = blowbackSpread;
		
		this.particleColor = particleColor;
	}

	public float getParticleSizeMin() {
		return particleSizeMin;
	}

	public float getParticleSizeRange() {
		return particleSizeRange;
	}
	
	public int getCloudParticleCount() {
		return cloudParticleCount;
	}
	public float getCloudDuration() {
		return cloudDuration;
	}
	public float getCloudRadius() {
		return cloudRadius;
	}
	public int getBlowbackParticleCount() {
		return blowbackParticleCount;
	}
	public float getBlowbackDuration() {
		return blowbackDuration;
	}
	public float getBlowbackLength() {
		return blowbackLength;
	}
	public float getBlowbackSpread() {
		return blowbackSpread;
	}

	public Color getParticleColor() {
		return particleColor;
	}
}
