/*
 * Stand-in for the game's modding API (outside code, not served by any registry): how strongly a
 * commodity's price follows its stockpile.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign.econ;

public enum PriceVariability {
	/** A flat price: the curve's exponent is 0. */
	V0(0f),
	V1(0.4f),
	V2(0.8f),
	V3(1.2f),
	/** The price calculator's default. */
	V4(1.6f),
	V5(2f);

	/**
	 * The exponent of the price curve. None is exactly 1, where the curve's integral divides 0 by
	 * 0.
	 */
	public final float v;

	private PriceVariability(float v) {
		this.v = v;
	}
}
