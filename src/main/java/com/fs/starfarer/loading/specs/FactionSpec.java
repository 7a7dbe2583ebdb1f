/*
 * Holds one faction entry read from a JSON object under an id given by the caller. The constructor
 * requires name, sound, type and shortType. It reads faction, subChannelOf, logo, icon and image
 * as optional, leaving them null when absent. Two public static lists of names and ids are shared
 * by every instance, and the constructor does not add to them.
 */
package com.fs.starfarer.loading.specs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FactionSpec {
	private String id;
	private String subChannelOf;
	private String name;
	private String faction;
	private String logo;
	private String icon;
	private String image;
	private String sound;
	private String type;
	private String shortType;
	
	public static List<String> registeredNames = new ArrayList<String>();
	public static List<String> registeredIds = new ArrayList<String>();
	
	/**
	 * getString throws JSONException for a missing required key, so a partly filled spec is never
	 * returned; sound, type, shortType and subChannelOf have no setters and keep their loaded
	 * values.
	 */
	public FactionSpec(String id, JSONObject faction) throws JSONException{
		this.id = id;
		this.name = faction.getString("name");
		this.faction = faction.optString("faction", null);
		this.subChannelOf = faction.optString("subChannelOf", null);
		this.logo = faction.optString("logo", null);
		this.icon = faction.optString("icon", null);
		this.image = faction.optString("image", null);
		this.sound = faction.getString("sound");
		this.type = faction.getString("type");
		this.shortType = faction.getString("shortType");
	}
	
	public String getSubChannelOf() {
		return subChannelOf;
	}

	public String getSound() {
		return sound;
	}

	public String getFaction() {
		return faction;
	}
 	
	public String getType() {
		return type;
	}

	public String getShortType() {
		return shortType;
	}

	public void setFaction(String faction) {
		this.faction = faction;
	}

	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getLogo() {
		return logo;
	}
	
	public void setLogo(String logo) {
		this.logo = logo;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
}
