/*
 * Holds the data for one special cargo item, filled in through setters, and creates its behaviour
 * plugin from the class name in pluginClass. getNewPluginInstance makes a fresh plugin, gives it
 * the item id and, when a cargo stack is passed, initialises it with that stack. The meta,
 * personnel and exotic checks read the tag set, while the fuel and supplies checks compare the id.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.ModSpecAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SpecialItemPlugin;
import com.fs.starfarer.api.campaign.SpecialItemSpecAPI;
import com.fs.starfarer.api.impl.campaign.rulecmd.salvage.MarketCMD;
import com.fs.starfarer.loading.scripts.ScriptStore;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class SpecialItemSpec implements SpecialItemSpecAPI {
	private String pluginClass;
	private String id;
	private String name;
	private float cargoSpace;
	private float basePrice;
	private float order;
	private float rarity;
	
	private int stackSize;
	
	private String iconName;
	private String soundId;
	private String soundIdDrop;
	private String desc;
	private String manufacturer;
	private String params;
	
	private Set<String> tags = new HashSet();
	private MarketCMD.RaidDangerLevel baseDanger;
	
	private ModSpecAPI sourceMod = null;
	
	public MarketCMD.RaidDangerLevel getBaseDanger() {
		return baseDanger;
	}

	public void setBaseDanger(MarketCMD.RaidDangerLevel baseDanger) {
		this.baseDanger = baseDanger;
	}

	public SpecialItemPlugin getNewPluginInstance(CargoStackAPI stack) {
		Object instance = ScriptStore.createInstance(pluginClass);
		// A class that does not produce a SpecialItemPlugin gives null rather than an exception,
		// so callers must handle null.
		if (!(instance instanceof SpecialItemPlugin)) return null;
		SpecialItemPlugin plugin = (SpecialItemPlugin) instance;
		
		// The id is set before init runs; with a null stack, the plugin is returned without init.
		plugin.setId(id);
		
		if (stack != null) {
			plugin.init(stack);
		}
		
		return plugin;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getPluginClass() {
		return pluginClass;
	}

	public void setPluginClass(String pluginClass) {
		this.pluginClass = pluginClass;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getCargoSpace() {
		return cargoSpace;
	}

	public void setCargoSpace(float cargoSpace) {
		this.cargoSpace = cargoSpace;
	}

	public float getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(float basePrice) {
		this.basePrice = basePrice;
	}

	public float getOrder() {
		return order;
	}

	public void setOrder(float order) {
		this.order = order;
	}

	public float getRarity() {
		return rarity;
	}

	public void setRarity(float rarity) {
		this.rarity = rarity;
	}

	public int getStackSize() {
		return stackSize;
	}

	public void setStackSize(int stackSize) {
		this.stackSize = stackSize;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	
	public boolean isMeta() {
		return tags.contains("meta");
	}

	public boolean isPersonnel() {
		return tags.contains("personnel");
	}

	/**
	 * Compares the id, not a tag, and throws if the id was never set.
	 */
	public boolean isFuel() {
		return id.equals("fuel");
	}

	public boolean isSupplies() {
		return id.equals("supplies");
	}

	public boolean isExotic() {
		return tags.contains("exotic");
	}
	
	/**
	 * Returns the live set, so a caller's changes alter this spec's tags.
	 */
	public Set<String> getTags() {
		return tags;
	}
	
	public void addTag(String tag) {
		tags.add(tag);
	}
	public boolean hasTag(String tag) {
		return tags.contains(tag);
	}

	public String getSoundId() {
		return soundId;
	}

	public void setSoundId(String soundId) {
		this.soundId = soundId;
	}

	public String getSoundIdDrop() {
		return soundIdDrop;
	}

	public void setSoundIdDrop(String soundIdDrop) {
		this.soundIdDrop = soundIdDrop;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	/**
	 * Returns the text before the first newline, so a desc of A, a newline, then B gives A. Text
	 * with no newline, or null, is returned as it is.
	 */
	public String getDescFirstPara() {
		if (desc != null) {
			int index = desc.indexOf('\n');
			if (index != -1) {
				return desc.substring(0, index);
			}
		}
		return desc;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public ModSpecAPI getSourceMod() {
		return sourceMod;
	}

	/**
	 * Takes the whole JSON row and resolves the mod through SpecStore from the row's source key.
	 */
	public void setSourceMod(JSONObject row) {
		this.sourceMod = SpecStore.getModSpec(row.optString(LoadingUtils.ROW_SOURCE_KEY));
	}
}
