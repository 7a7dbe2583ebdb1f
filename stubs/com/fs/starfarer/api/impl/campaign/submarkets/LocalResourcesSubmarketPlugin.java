/*
 * Stand-in for the game's modding API (outside code, not served by any registry): the submarket
 * holding a colony's own stockpiles, which can be spent to make up its shortages.
 * Only the members this code calls.
 */
package com.fs.starfarer.api.impl.campaign.submarkets;

import com.fs.starfarer.api.campaign.CargoAPI;
import com.fs.starfarer.api.campaign.CargoStackAPI;
import com.fs.starfarer.api.campaign.SubmarketPlugin;
import com.fs.starfarer.api.campaign.econ.CommodityOnMarketAPI;
import com.fs.starfarer.api.campaign.econ.SubmarketAPI;
import com.fs.starfarer.campaign.econ.Market;
import com.fs.starfarer.campaign.fleet.CargoData;

public class LocalResourcesSubmarketPlugin implements SubmarketPlugin {
	private SubmarketAPI submarket;
	private CargoData cargo;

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

	/** The colony's own stockpiles hold nothing illegal. */
	public boolean isIllegalOnSubmarket(String commodityId, TransferAction action) {
		return false;
	}

	public boolean isIllegalOnSubmarket(CargoStackAPI stack, TransferAction action) {
		return false;
	}

	/** Taking from one's own stockpiles costs no tariff. */
	public float getTariff() {
		return 0f;
	}

	public void advance(float amount) {
	}

	/**
	 * What making up the market's shortages from stockpiles costs a month: for each commodity,
	 * the units of demand not available times the commodity's econ unit and base price.
	 */
	public float getEstimatedShortageCounteringCostPerMonth() {
		if (!(submarket.getMarket() instanceof Market)) return 0f;
		float total = 0f;
		for (CommodityOnMarketAPI com : ((Market) submarket.getMarket()).getCommoditiesCopy()) {
			int shortage = com.getMaxDemand() - com.getAvailable();
			if (shortage <= 0) continue;
			total += shortage * com.getCommodity().getEconUnit() * com.getCommodity().getBasePrice();
		}
		return total;
	}
}
