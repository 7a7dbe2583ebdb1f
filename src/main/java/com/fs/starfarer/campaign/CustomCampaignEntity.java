/*
 * A campaign entity whose behaviour comes from a spec looked up by its type id. The constructor
 * fetches the spec, settles the radius and asks the spec for a plugin; advance and render then
 * hand each frame to that plugin. The spec and the layer set are not saved, so readResolve looks
 * them up again after loading. The plugin is saved with the entity.
 */
package com.fs.starfarer.campaign;

import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.CustomCampaignEntityAPI;
import com.fs.starfarer.api.campaign.CustomCampaignEntityPlugin;
import com.fs.starfarer.api.campaign.CustomEntitySpecAPI;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.loading.SpecStore;
import com.fs.util.DoNotObfuscate;

import java.util.EnumSet;

/**
 * An entity of a type defined in data (a relay, a derelict, a piece of junk, ...). When the
 * type's spec is loaded, the entity gets its plugin, which runs and draws it; without one it is a
 * bare point of its radius.
 */
public class CustomCampaignEntity extends BaseCampaignEntity implements CustomCampaignEntityAPI, DoNotObfuscate {
	private String type;
	private float radius;
	private CustomCampaignEntityPlugin plugin = null;
	private transient CustomEntitySpecAPI spec;
	private transient EnumSet<CampaignEngineLayers> layers = EnumSet.of(CampaignEngineLayers.PLANETS);

	/**
	 * A radius below 0 takes the spec's default, or 0 without a spec. The sprite size is that of
	 * the type's art, drawn by its plugin. A null faction id leaves the entity without a faction.
	 */
	public CustomCampaignEntity(String id, String name, String type, String factionId, float radius,
			float spriteWidth, float spriteHeight, CampaignEntity light, Object pluginParams) {
		super(id);
		this.type = type;
		setName(name);
		if (factionId != null) setFaction(factionId);
		setLightSource(light);
		spec = SpecStore.getSpec(CustomEntitySpecAPI.class, type);
		// The parameter is replaced before it is stored: with a spec whose default radius is 50, a
		// radius of -1 becomes 50.
		if (radius < 0) {
			radius = spec != null ? spec.getDefaultRadius() : 0f;
		}
		this.radius = radius;
		if (spec != null) {
			plugin = spec.getNewPluginInstance(this, pluginParams);
		}
	}

	@Override
	protected Object readResolve() {
		super.readResolve();
		// The plugin is not made again here; the one saved with the entity is kept.
		spec = SpecStore.getSpec(CustomEntitySpecAPI.class, type);
		layers = EnumSet.of(CampaignEngineLayers.PLANETS);
		return this;
	}

	@Override
	public String getCustomEntityType() {
		return type;
	}

	@Override
	public CustomEntitySpecAPI getCustomEntitySpec() {
		return spec;
	}

	@Override
	public CustomCampaignEntityPlugin getCustomPlugin() {
		return plugin;
	}

	/** Entities whose spec hides them are neither drawn nor picked; without a spec they show. */
	public boolean isShowInCampaign() {
		return spec == null || spec.isShowInCampaign();
	}

	@Override
	public float getRadius() {
		return radius;
	}

	@Override
	public boolean isStar() {
		return false;
	}

	@Override
	public void advance(float amount) {
		super.advance(amount);
		if (plugin != null) plugin.advance(amount);
	}

	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		// Built holding only the planets layer; the caller receives the field itself, not a copy.
		return layers;
	}

	@Override
	public void render(CampaignEngineLayers layer, CombatViewport viewport) {
		if (plugin == null || !isShowInCampaign()) return;
		plugin.render(layer, viewport);
	}
}
