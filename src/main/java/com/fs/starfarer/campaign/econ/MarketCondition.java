/*
 * Binds a condition id to a market, its spec and a plugin that carries the condition's behaviour.
 * The constructor and deserialization share one path, readResolve. That path rebuilds the
 * transient spec and mod id, and creates and inits a plugin only when none was stored. When the
 * plugin reports itself transient, saving writes a copy without it, so a fresh plugin is made on
 * load. Names prefer the plugin's value over the spec's, and survey rules come from a separate
 * generation spec looked up by the same id.
 */
package com.fs.starfarer.campaign.econ;

import com.fs.starfarer.api.Global;
import com.fs.starfarer.api.campaign.econ.MarketAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionAPI;
import com.fs.starfarer.api.campaign.econ.MarketConditionPlugin;
import com.fs.starfarer.api.impl.campaign.procgen.ConditionGenDataSpec;
import com.fs.starfarer.api.util.Misc;
import com.fs.starfarer.loading.MarketConditionSpec;
import com.fs.starfarer.loading.SpecStore;
import com.fs.util.DoNotObfuscate;

public class MarketCondition implements DoNotObfuscate, MarketConditionAPI {

	private String id;
	private transient MarketConditionSpec spec;
	private MarketConditionPlugin plugin;
	/**
	 * Generated per instance and saved, so the mod id built from it stays the same across save and
	 * load.
	 */
	private String unique = Misc.genUID();
	private MarketAPI market;
	private boolean isSurveyed = true;

	private MarketCondition() {}
	public MarketCondition(String id, MarketAPI market) {
		this.id = id;
		this.market = market;
		// Construction reuses the load path, so spec lookup and plugin creation live in one place.
		readResolve();
	}
	
	
	Object readResolve() {
		// Runs after construction and after load. It rebuilds the transient mod id and spec and
		// throws if the id has no spec. A plugin is made only when none is present.
		idForMod = id + "_" + unique;
		
		spec = SpecStore.getSpec(MarketConditionSpec.class, id);
		if (spec == null) {
			throw new RuntimeException("Market condition [" + id + "] not found");
		}
		
		if (plugin == null) {
			plugin = spec.getNewPluginInstance();
			plugin.init(market, this);
		}
		return this;
	}
	
	Object writeReplace() {
		// transient plugins are not saved; a fresh one is created on load
		if (plugin != null && plugin.isTransient()) {
			// The copy keeps every saved field but the plugin. The live object keeps its plugin,
			// and readResolve builds and inits a new one when the copy is loaded.
			MarketCondition copy = new MarketCondition();
			copy.id = id;
			copy.market = market;
			copy.spec = spec;
			copy.unique = unique;
			copy.isSurveyed = isSurveyed;
			copy.plugin = null;
			return copy;
		}
		return this;
	}
	
	@Override
	public MarketAPI getMarket() {
		return market;
	}
	private transient String idForMod = null;
	@Override
	public String getIdForPluginModifications() {
		return idForMod;
	}
	@Override
	public String getId() {
		return id;
	}
	@Override
	public String getName() {
		// A non-null plugin name overrides the spec name.
		if (plugin != null) {
			String name = plugin.getName();
			if (name != null) return name;
		}
		return spec.getName();
	}
	@Override
	public MarketConditionPlugin getPlugin() {
		return plugin;
	}
	@Override
	public MarketConditionSpec getSpec() {
		return spec;
	}
	
	
	@Override
	public boolean isSurveyed() {
		return isSurveyed;
	}
	@Override
	public void setSurveyed(boolean isSurveyed) {
		this.isSurveyed = isSurveyed;
	}
	
	public boolean requiresSurveying() {
		// If the lookup yields no ConditionGenDataSpec, the condition counts as not needing a
		// survey.
		Object res = Global.getSettings().getSpec(ConditionGenDataSpec.class, id, true);
		if (res instanceof ConditionGenDataSpec) {
			ConditionGenDataSpec spec = (ConditionGenDataSpec) res;
			return spec.isRequiresSurvey();
		}
		return false;	
	}
	
	@Override
	public ConditionGenDataSpec getGenSpec() {
		Object res = Global.getSettings().getSpec(ConditionGenDataSpec.class, id, true);
		if (res instanceof ConditionGenDataSpec) {
			ConditionGenDataSpec spec = (ConditionGenDataSpec) res;
			return spec;
		}
		return null;
	}
	

	@Override
	public boolean isPlanetary() {
		// A condition without a plugin counts as planetary.
		if (getPlugin() == null) return true;
		return getPlugin().isPlanetary();
	}
	
	@Override
	public String toString() {
		return getName() + " id: " + getId() + ", " + getIdForPluginModifications();
	}
	
}
