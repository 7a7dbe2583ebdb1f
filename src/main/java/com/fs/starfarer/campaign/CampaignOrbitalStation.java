/*
 * A station entity drawn in the planets layer with a sprite looked up in the settings by category
 * and id. The constructor sets the name, faction, description id and light source, and adds the
 * "station" tag. visualSize sets both the drawn square and the radius, and getSelectionSize reuses
 * that radius. The sprite and layers are transient, so after loading render looks the sprite up
 * again and readResolve remakes the layers.
 */
package com.fs.starfarer.campaign;

import com.fs.graphics.Sprite;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.settings.StarfarerSettings;
import com.fs.util.DoNotObfuscate;

import java.util.EnumSet;

/**
 * An orbital station: a named entity of a faction, drawn with a sprite from the settings and
 * tagged "station". The player fleet docks with it by targeting it.
 */
public class CampaignOrbitalStation extends BaseCampaignEntity implements DoNotObfuscate {
	private String visualCategory;
	private String visualId;
	private float visualSize;
	private transient Sprite sprite;
	private transient EnumSet<CampaignEngineLayers> layers = EnumSet.of(CampaignEngineLayers.PLANETS);

	/**
	 * The category is the owning faction's id and the spec the id of the station's custom
	 * description. The sprite (visualCategory, visualId) is drawn visualSize across.
	 */
	public CampaignOrbitalStation(String name, String category, String spec, String visualCategory, String visualId,
			float visualSize, CampaignEntity light) {
		super(null);
		setName(name);
		// A null category leaves the faction unset, which getFaction reports as NO_FACTION.
		if (category != null) setFaction(category);
		setCustomDescriptionId(spec);
		this.visualCategory = visualCategory;
		this.visualId = visualId;
		this.visualSize = visualSize;
		setLightSource(light);
		// Other code can find stations by this tag instead of by class.
		addTag("station");
	}

	@Override
	protected Object readResolve() {
		super.readResolve();
		// Without this the layer set would be null after loading.
		layers = EnumSet.of(CampaignEngineLayers.PLANETS);
		return this;
	}

	/** Half the drawn size. */
	@Override
	public float getRadius() {
		return visualSize / 2f;
	}

	/** How close a fleet must come, added to its own size, to reach the station: its radius. */
	public float getSelectionSize() {
		// Example: a station drawn 120 across has radius 60, so a fleet of radius 20 reaches it
		// within 80 units.
		return getRadius();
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
		if (!viewport.isNearViewport(getLocation(), visualSize)) return;
		// Looked up on the first render and kept; the field is transient, so a loaded game looks
		// it up again.
		if (sprite == null) sprite = StarfarerSettings.getSprite(visualCategory, visualId);
		sprite.setSize(visualSize, visualSize);
		// A facing of 90 draws the sprite at angle 0.
		sprite.setAngle(getFacing() - 90f);
		sprite.setNormalBlend();
		sprite.setAlphaMult(viewport.getAlphaMult());
		if (getLightColor() != null) sprite.setColor(getLightColor());
		sprite.renderAtCenter(getLocation().x, getLocation().y);
	}
}
