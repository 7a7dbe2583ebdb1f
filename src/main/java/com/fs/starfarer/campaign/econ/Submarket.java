/*
 * Represents one submarket of a market, built from a submarket spec id. Its plugin supplies names,
 * cargo, legality checks and the tariff. The constructor resolves the spec and faction through
 * readResolve and only then creates and inits the plugin, since both need the spec. The plugin and
 * faction are saved; on load readResolve fetches the transient spec again. It sets the faction
 * only when none was stored.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.FactionAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.campaign.CampaignEngine;
import com.fs.starfarer.campaign.Faction;
import com.fs.starfarer.campaign.fleet.CargoData;
import com.fs.starfarer.loading.SpecStore;
import com.fs.starfarer.loading.SubmarketSpec;
import com.fs.util.DoNotObfuscate;

public class Submarket implements SubmarketAPI, DoNotObfuscate{

	/**
	 * Not saved; readResolve looks it up again from specId.
	 */
	private transient SubmarketSpec spec = null;
	private Market market;
	private String specId;
	private SubmarketPlugin plugin;
	private Faction faction;
	
	public Submarket(Market market, String specId) {
		this.market = market;
		this.specId = specId;
		// Sets spec and faction first, since plugin creation and initFaction both read the spec.
		readResolve();
		// The plugin is made only here and is saved with the submarket; readResolve does not
		// rebuild it.
		plugin = spec.getNewPluginInstance();
		plugin.init(this);
	}
	
	private void initFaction() {
		// A faction already set, by setFaction or from a save, is kept.
		if (faction != null) return;
		
		// A non-empty faction id in the spec wins. Otherwise the market's faction at this moment
		// is copied, and this class does not follow later changes to it.
		if (spec.getFactionId() != null && !spec.getFactionId().isEmpty()) {
			faction = CampaignEngine.getInstance().getFaction(spec.getFactionId());
		} else {
			faction = market.getFaction();
		}
		if (faction == null) {
			throw new RuntimeException("Faction with id [" + spec.getFactionId() + 
									   "] not found while instantiating submarket with id [" + spec.getId() + "]");
		}
	}
	
	public String getName() {
		String name = plugin.getName();
		if (name != null) return name;
		return spec.getName();
	}
	
	@Override
	public String getNameOneLine() {
		String name = plugin.getName();
		// Each newline in the name becomes a space, whether the name comes from the plugin or the
		// spec.
		if (name != null) return name.replaceAll("\\n", " ");

		return spec.getName().replaceAll("\\n", " ");
	}
	
	public String getIcon() {
		// A null or empty spec icon falls back to the faction logo.
		if (spec.getIcon() != null && !spec.getIcon().isEmpty()) {
			return spec.getIcon();
		}
		return faction.getLogo();
	}

	@Override
	public Faction getFaction() {
		return faction;
	}
	public void setFaction(FactionAPI faction) {
		this.faction = (Faction) faction;
	}
	
	protected Object readResolve() {
		spec = SpecStore.getSpec(SubmarketSpec.class, specId);
		initFaction();
		return this;
	}
	@Override
	public SubmarketPlugin getPlugin() {
		return plugin;
	}
	@Override
	public SubmarketSpec getSpec() {
		return spec;
	}
	@Override
	public Market getMarket() {
		return market;
	}
	
	public String getSpecId() {
		return specId;
	}
	
	@Override
	public CargoData getCargo() {
		// Cargo, legality and tariff all come from the plugin. The cast requires the plugin's
		// cargo to be CargoData.
		return (CargoData) plugin.getCargo();
	}
	
	@Override
	public CargoData getCargoNullOk() {
		return (CargoData) plugin.getCargoNullOk();
	}
	
	public boolean isIllegalOnSubmarket(String commodityId, SubmarketPlugin.TransferAction action) {
		return plugin.isIllegalOnSubmarket(commodityId, action);
	}
	public boolean isIllegalOnSubmarket(CargoStackAPI stack, SubmarketPlugin.TransferAction action) {
		return plugin.isIllegalOnSubmarket(stack, action);
	}
	
	public float getTariff() {
		return plugin.getTariff();
	}
}
