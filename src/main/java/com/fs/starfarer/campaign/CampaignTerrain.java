/*
 * Campaign entity for a terrain region whose behaviour comes from a plugin created by the
 * TerrainSpec for its type. The spec is transient and is looked up again in readResolve, which the
 * constructor calls before creating the plugin; the plugin itself is saved. advance and render
 * delegate to the plugin, with advance wrapped in profiler sections. render runs only when the
 * viewport is within the plugin's render range.
 */
package com.fs.starfarer.campaign;

import com.fs.profiler.Profiler;
import com.fs.starfarer.api.campaign.CampaignEngineLayers;
import com.fs.starfarer.api.campaign.CampaignTerrainAPI;
import com.fs.starfarer.api.campaign.CampaignTerrainPlugin;
import com.fs.starfarer.combat.CombatViewport;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.specs.TerrainSpec;
import com.fs.util.DoNotObfuscate;

import java.util.EnumSet;

public class CampaignTerrain extends BaseCampaignEntity implements DoNotObfuscate, CampaignTerrainAPI {

	private CampaignTerrainPlugin plugin;
	
	/**
	 * Looked up by type on construction and on each load. The constructor needs it to create the
	 * plugin.
	 */
	private transient TerrainSpec spec = null;
	private final String type;
	
	/**
	 * Not taken from the plugin; it stays 0 until setRadius is called.
	 */
	private float radius = 0f;
	
	public CampaignTerrain(String type, Object params) {
		super(null);
		this.type = type;
		setFaction(CampaignEngine.getInstance().getFaction("neutral"));
		
		// Must run before the plugin is created, since it sets spec.
		readResolve();
		
		setFacing(90f);
		addTag("terrain");
		
		plugin = spec.getNewPluginInstance(this, params);
	}
	
	public boolean isShowNameOnMap() {
		return false;
	}

	public boolean isShowInCampaign() {
		return false;
	}
	
	public boolean isShowIconOnMap() {
		return false;
	}

	@Override
	protected Object readResolve() {
		super.readResolve();
		
		spec = SpecStore.getSpec(TerrainSpec.class, type);
		return this;
	}
	
	@Override
	protected Object writeReplace() {
		super.writeReplace();
		return this;
	}

	public TerrainSpec getSpec() {
		return spec;
	}

	@Override
	public boolean isRenderCircleIndicator() {
		return false;
	}

	@Override
	public boolean isRenderCircleIndicatorSelectionFlash() {
		return false;
	}
	
	public String getIconSpriteName() {
		return plugin.getIconSpriteName();
	}

	@Override
	public void advance(float amount) {
		// Each begin must be matched by an end. The inner pair opens only when a plugin exists.
		Profiler.begin("Terrain advance");
		super.advance(amount);
		if (plugin != null) {
			Profiler.begin("Terrain plugin advance");
			plugin.advance(amount);
			Profiler.end();
		}
		Profiler.end();
	}

	@Override
	public void render(CampaignEngineLayers layers, CombatViewport viewport) {
		if (plugin != null && viewport.isNearViewport(getLocation(), plugin.getRenderRange())) {
			plugin.render(layers, viewport);
		}
	}

	/**
	 * Unlike advance and render, this assumes plugin is non-null.
	 */
	@Override
	public EnumSet<CampaignEngineLayers> getActiveLayers() {
		return plugin.getActiveLayers();
	}
	

	@Override
	public CampaignTerrainPlugin getPlugin() {
		return plugin;
	}

	@Override
	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}
	
	public String getType() {
		return type;
	}
	
	@Override
	public boolean isStar() {
		return false;
	}
}
