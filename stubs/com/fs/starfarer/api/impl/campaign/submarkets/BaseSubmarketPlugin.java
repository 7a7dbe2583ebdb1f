/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the base of the
 * submarket plugins: a cargo made on first use, the market's tariff, and the market's legality.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.submarkets;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.fleet.CargoData;

public class BaseSubmarketPlugin implements SubmarketPlugin {
	protected SubmarketAPI submarket;
	protected CargoData cargo;

	public void init(SubmarketAPI submarket) {
		this.submarket = submarket;
	}

	public String getName() {
		return null;
	}

	public CargoAPI getCargo() {
		if (cargo == null) cargo = new CargoData(true);
		return cargo;
	}

	public CargoAPI getCargoNullOk() {
		return cargo;
	}

	/** What the market's faction forbids, unless it is a free port. */
	public boolean isIllegalOnSubmarket(String commodityId, TransferAction action) {
		return ((Market) submarket.getMarket()).isIllegal(commodityId);
	}

	public boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action) {
		return stack.isCommodityStack() && isIllegalOnSubmarket(stack.getCommodityId(), action);
	}

	/** The market's tariff. */
	public float getTariff() {
		return ((Market) submarket.getMarket()).getTariff().getModifiedValue();
	}

	public void advance(float amount) {
	}
}
