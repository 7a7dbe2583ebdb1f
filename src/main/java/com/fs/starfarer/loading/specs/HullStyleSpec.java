package com.fs.starfarer.loading.specs;

import com.fs.starfarer.loading.JSONUtils;

import java.awt.Color;

import org.json.JSONException;
import org.json.JSONObject;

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

	private Color ringColor = Color.white;
	private Color innerColor = Color.white;
	private Color engineColor;
	private Color engineGlowColor;

	/**
	 * A style read from data: "shieldRingColor" and "shieldInnerColor" (the shields of its hulls,
	 * default white), "engineColor" and "engineGlowColor" (which replace the engine style's flame
	 * colour on the campaign map when given) and "jitterColor" (default white).
	 */
	public HullStyleSpec(String id, JSONObject json) throws JSONException {
		this(id);
		ringColor = JSONUtils.optColor(json, "shieldRingColor", Color.white);
		innerColor = JSONUtils.optColor(json, "shieldInnerColor", Color.white);
		engineColor = JSONUtils.optColor(json, "engineColor", null);
		engineGlowColor = JSONUtils.optColor(json, "engineGlowColor", null);
		jitterColor = JSONUtils.optColor(json, "jitterColor", Color.white);
	}

	/** The ring colour of the shields of the style's hulls. */
	public Color getRingColor() {
		return ringColor;
	}

	/** The inner colour of the shields of the style's hulls. */
	public Color getInnerColor() {
		return innerColor;
	}

	/** The flame colour of the style's hulls; null to keep the engine style's. */
	public Color getEngineColor() {
		return engineColor;
	}

	public Color getEngineGlowColor() {
		return engineGlowColor;
	}

	/** The colours the style's flux vents glow in: the effect colour over the base colour. */
	private Color effectColor = new Color(255, 200, 160);
	private Color effectBaseColor = new Color(255, 110, 60);
	/** The vent particle sheet; null takes the default nebula particles. */
	private String particleSpriteName = null;
	/** The sheets the style's armor damage decals are cut from, drawn normally and additively. */
	private String normalOverlayPath = "graphics/damage/armor_overlay_normal.png";
	private String additiveOverlayPath = "graphics/damage/armor_overlay_additive.png";

	public Color getEffectColor() {
		return effectColor;
	}

	public Color getEffectBaseColor() {
		return effectBaseColor;
	}

	public String getParticleSpriteName() {
		return particleSpriteName;
	}

	public String getNormalOverlayPath() {
		return normalOverlayPath;
	}

	public String getAdditiveOverlayPath() {
		return additiveOverlayPath;
	}
}
