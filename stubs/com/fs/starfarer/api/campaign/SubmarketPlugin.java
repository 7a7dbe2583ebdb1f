/*
 * Stand-in for the game's modding API (outside code, not served by any registry): a submarket's behaviour.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.campaign;

import com.fs.starfarer.api.campaign.econ.SubmarketAPI;

public interface SubmarketPlugin {
	/** Called once, when the submarket is made. */
	void init(SubmarketAPI submarket);

	/** A name that replaces the spec's, or null to keep it. */
	String getName();

	/** The submarket's cargo, made on first use. */
	CargoAPI getCargo();

	/** The cargo if it has been made, else null. */
	CargoAPI getCargoNullOk();

	boolean isIllegalOnSubmarket(String commodityId, TransferAction action);

	boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action);

	/** The fraction of a trade's value taken as tariff. */
	float getTariff();

	void advance(float amount);

	/**
	 * Only PLAYER_BUY here, unlike the game's enum, which also has PLAYER_SELL.
	 */
	public static enum TransferAction {
		PLAYER_BUY,
	}
}
