/*
 * Reads one commodity row into a ResourceSpec: it fills the shared price, cargo space and tags,
 * and adds the economic fields, each optional column with a default. isExotic, isPersonnel and
 * isPrimary are answered from the tags and the demand class rather than stored.
 */
package com.fs.starfarer.loading;

import com.fs.starfarer.api.campaign.econ.CommoditySpecAPI;
import com.fs.starfarer.api.campaign.econ.PriceVariability;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One commodity read from a row of the commodity table: its price, cargo space, demand class and
 * how it is traded. It is also the cargo resource of that id.
 */
public class CommoditySpec extends ResourceSpec implements CommoditySpecAPI {
	private String demandClass;
	private float utility;
	private float econUnit;
	private float exportValue;
	private PriceVariability priceVariability;
	private String origin;

	/**
	 * The keys id, name and base_price are required, and a missing one throws JSONException.
	 * demand_class defaults to the id, utility, cargo_space and econ_unit to 1, export_value to the
	 * base price, price_variability to V4 and origin to none. tags is a comma-separated list.
	 */
	public CommoditySpec(JSONObject row) throws JSONException {
		super(row.getString("id"), row.getString("name"));
		// Set before export_value is read, because that column defaults to the base price.
		setBasePrice((float) row.getDouble("base_price"));
		demandClass = row.optString("demand_class", "");
		// A missing demand_class and an empty one both become the id, so such a commodity is its
		// own class and isPrimary returns true.
		if (demandClass.isEmpty()) demandClass = getId();
		utility = (float) row.optDouble("utility", 1);
		setCargoSpace((float) row.optDouble("cargo_space", 1));
		econUnit = (float) row.optDouble("econ_unit", 1);
		exportValue = (float) row.optDouble("export_value", getBasePrice());
		String variability = row.optString("price_variability", "");
		// The name is trimmed first. A name that matches no PriceVariability constant throws
		// IllegalArgumentException, not JSONException.
		priceVariability = variability.isEmpty() ? PriceVariability.V4 : PriceVariability.valueOf(variability.trim());
		origin = row.optString("origin", "");
		// An empty origin is stored as null, so getOrigin never returns an empty string.
		if (origin.isEmpty()) origin = null;
		// Splits on commas and trims each piece, so "exotic, personnel" gives two tags. A missing
		// column splits into one empty piece, which is skipped.
		for (String tag : row.optString("tags", "").split(",")) {
			tag = tag.trim();
			if (!tag.isEmpty()) getTags().add(tag);
		}
	}

	/** Commodities of one demand class meet the same demand. */
	public String getDemandClass() {
		return demandClass;
	}

	/** How much of its demand class one unit meets. */
	public float getUtility() {
		return utility;
	}

	/** The quantity that makes one step of a market's availability. */
	public float getEconUnit() {
		return econUnit;
	}

	/** The value of one unit of demand, on which export income is reckoned. */
	public float getExportValue() {
		return exportValue;
	}

	public PriceVariability getPriceVariability() {
		return priceVariability;
	}

	/** The id of the market an exotic commodity comes from, or null. */
	public String getOrigin() {
		return origin;
	}

	/** Exotic commodities are worth more the farther they are from their origin. */
	public boolean isExotic() {
		return hasTag("exotic");
	}

	/** Crew and marines. */
	public boolean isPersonnel() {
		return hasTag("personnel");
	}

	/** The commodity that stands for its demand class: the one whose id names the class. */
	public boolean isPrimary() {
		return getId().equals(demandClass);
	}
}
