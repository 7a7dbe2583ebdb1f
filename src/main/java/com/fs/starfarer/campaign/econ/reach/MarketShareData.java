/*
 * Holds four values for one market and one commodity, read and written only through plain getters
 * and setters that check nothing. The two fractions start at 0, the illegal flag starts false and
 * the source starts at NONE, so a record that was never filled reads as no share and no source.
 */
package com.fs.starfarer.campaign.econ.reach;

import com.fs.starfarer.api.campaign.econ.CommoditySourceType;
import com.fs.starfarer.api.campaign.econ.MarketShareDataAPI;
import com.fs.util.DoNotObfuscate;

/**
 * One market's share of a commodity's exports and demand value in its econ group, and where the
 * market gets the commodity from.
 */
public class MarketShareData implements MarketShareDataAPI, DoNotObfuscate {
	/**
	 * Any float is stored as given; nothing here holds it to a range such as 0 to 1.
	 */
	private float exportMarketShare = 0f;
	private float marketValueFraction = 0f;
	private boolean sourceIsIllegal = false;
	/**
	 * Starts at NONE rather than null so an unfilled record still reports a source type, though
	 * setSource stores null if it is passed one.
	 */
	private CommoditySourceType source = CommoditySourceType.NONE;

	public float getExportMarketShare() {
		return exportMarketShare;
	}

	public void setExportMarketShare(float exportMarketShare) {
		this.exportMarketShare = exportMarketShare;
	}

	public float getMarketValueFraction() {
		return marketValueFraction;
	}

	public void setMarketValueFraction(float marketValueFraction) {
		this.marketValueFraction = marketValueFraction;
	}

	/** True when the market neither demands nor supplies the commodity legally. */
	public boolean isSourceIsIllegal() {
		return sourceIsIllegal;
	}

	public void setSourceIsIllegal(boolean sourceIsIllegal) {
		this.sourceIsIllegal = sourceIsIllegal;
	}

	public CommoditySourceType getSource() {
		return source;
	}

	public void setSource(CommoditySourceType source) {
		this.source = source;
	}
}
