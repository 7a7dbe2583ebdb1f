package com.fs.starfarer.ui.impl;

import com.fs.starfarer.api.campaign.econ.MarketAPI;

import java.util.Comparator;

/**
 * Orders markets by supply price for the captured commodity and quantity, cheapest first.
 */
class CargoTooltipFactory$3$3 implements Comparator<MarketAPI> {
   final CargoTooltipFactory$3 outer;
   private final String cid;
   private final int quantity;

   CargoTooltipFactory$3$3(CargoTooltipFactory$3 outer, String cid, int quantity) {
      this.outer = outer;
      this.cid = cid;
      this.quantity = quantity;
   }

   @Override
   public int compare(MarketAPI m1, MarketAPI m2) {
      float p1 = m1.getSupplyPrice(this.cid, this.quantity, true);
      float p2 = m2.getSupplyPrice(this.cid, this.quantity, true);
      // signum keeps differences under one unit from collapsing to a tie when cast to int.
      return (int)Math.signum(p1 - p2);
   }
}
