/*
 * A small rock entity drawn only in the asteroid layer. Its size sets both the radius and the
 * drawn square, and each advance turns its facing by spin. render makes the sprite on first use
 * and tints it with the light colour when one is set. The sprite and the layer set are transient:
 * after loading, readResolve remakes the layers and the next render remakes the sprite.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.campaign.AsteroidAPI;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.util.DoNotObfuscate;

import java.util.EnumSet;

/**
 * A lone asteroid: a rock of the given size that slowly turns as it drifts or orbits.
 */
public class CampaignAsteroid extends BaseCampaignEntity implements AsteroidAPI, DoNotObfuscate {
	public static final String SPRITE = "graphics/asteroids/asteroid1.png";

	private float size;
	/** Degrees per second, drawn at creation between -20 and 20. */
	private float spin;
	private transient Sprite sprite;
	/**
	 * Transient, so it is null after loading until readResolve sets it again.
	 */
	private transient EnumSet<CampaignEngineLayers> layers = EnumSet.of(CampaignEngineLayers.ASTEROIDS);

	/** The rock is size units across, at (x, y), lit by the light source when there is one. */
	public CampaignAsteroid(float size, float x, float y, CampaignEntity light) {
		super(null);
		this.size = size;
		getLocation().set(x, y);
		setLightSource(light);
		// Math.random() in [0, 1) maps to [-1, 1) and then to [-20, 20) degrees per second.
		spin = ((float) Math.random() * 2f - 1f) * 20f;
		setFacing((float) Math.random() * 360f);
	}

	@Override
	protected Object readResolve() {
		super.readResolve();
		// Without this the layer set would be null after loading and getActiveLayers would hand
		// out null.
		layers = EnumSet.of(CampaignEngineLayers.ASTEROIDS);
		return this;
	}

	@Override
	public void advance(float amount) {
		super.advance(amount);
		// Example: facing 350, spin 20 and amount 1 give 370 % 360 = 10; with a negative spin the
		// facing can go below 0, since % keeps the sign.
		setFacing((getFacing() + spin * amount) % 360f);
	}

	/** Half the size. */
	@Override
	public float getRadius() {
		return size / 2f;
	}

	@Override
	public boolean isStar() {
		return false;
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return layers;
	}

	@Override
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		// The rock's size pads the test, so a rock partly inside the view is still drawn.
		if (!viewport.isNearViewport(getLocation(), size)) return;
		if (sprite == null) sprite = new Sprite(SPRITE);
		sprite.setSize(size, size);
		sprite.setAngle(getFacing());
		sprite.setNormalBlend();
		sprite.setAlphaMult(viewport.getAlphaMult());
		if (getLightColor() != null) sprite.setColor(getLightColor());
		sprite.renderAtCenter(getLocation().x, getLocation().y);
	}
}
