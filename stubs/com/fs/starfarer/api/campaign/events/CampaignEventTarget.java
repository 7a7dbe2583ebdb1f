/*
 * Stand-in for the game's modding API (outside code, not served by any registry): what a campaign
 * event is about, an entity, a location or any other object.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.events;

import com.fs.starfarer.api.campaign.LocationAPI;
import com.fs.starfarer.api.campaign.SectorEntityToken;

public class CampaignEventTarget {
	private SectorEntityToken entity;
	private LocationAPI location;
	private Object custom;

	/** An entity; it has no location of its own until one is set. */
	public CampaignEventTarget(SectorEntityToken entity) {
		this.entity = entity;
	}

	public CampaignEventTarget(LocationAPI location) {
		this.location = location;
	}

	/** An entity or a location as above; anything else is kept as a custom target. */
	public CampaignEventTarget(Object target) {
		if (target instanceof SectorEntityToken) {
			entity = (SectorEntityToken) target;
		} else if (target instanceof LocationAPI) {
			location = (LocationAPI) target;
		} else {
			custom = target;
		}
	}

	public SectorEntityToken getEntity() {
		return entity;
	}

	public LocationAPI getLocation() {
		return location;
	}

	public void setLocation(LocationAPI location) {
		this.location = location;
	}

	/** Targets are equal when they hold the same entity, location and custom object. */
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof CampaignEventTarget)) return false;
		CampaignEventTarget other = (CampaignEventTarget) obj;
		return same(entity, other.entity) && same(location, other.location) && same(custom, other.custom);
	}

	public int hashCode() {
		int result = 1;
		result = 31 * result + (entity == null ? 0 : entity.hashCode());
		result = 31 * result + (location == null ? 0 : location.hashCode());
		result = 31 * result + (custom == null ? 0 : custom.hashCode());
		return result;
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
